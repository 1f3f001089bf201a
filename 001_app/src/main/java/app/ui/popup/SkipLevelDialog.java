/*
 * Builds the dialog once. show refreshes the button from skipPoint each time it opens. A top click
 * either spends a skip point and reports onSkip(false), or asks adManager for rewarded ad 2; the
 * RewardAction then reports onSkip(true) only on a paid reward. hide always reports onDismissed,
 * and both skip paths hide before calling onSkip.
 */
package app.ui.popup;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Cell;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Align;
import app.save.GameProgress;

/**
 * Asks before skipping a level: a skip point is spent when there is one, otherwise a rewarded ad
 * (id 2, as in FailedDialog) pays. Closing reports onDismissed.
 */
public class SkipLevelDialog extends SettingDialog {
    private FailedDialogListener owner;
    private GameProgress progress;
    private Button skipButton;
    private Label priceLabel;
    private Image adImage;
    private Cell countCell;

    /**
     * One instance serves every ad request for this dialog; onRewarded runs only on result 3.
     */
    private RewardAction skipAction = new RewardAction(2) {
        @Override
        protected void onRewarded() {
            // hide comes before onSkip, so the owner hears onDismissed first.
            hide();
            if (owner != null) owner.onSkip(SkipLevelDialog.this, true);
        }
    };

    public SkipLevelDialog() {
        super(6, true);
        setTitle("Skip");
        // The same "player_pref" record the rest of the game reads progress from.
        progress = app.preferences.getRecord("player_pref", GameProgress.class);
        Label message = panel.add("Skip this level?", "font/font72").width(440).getActor();
        message.setColor(Color.valueOf("1d6387"));
        message.setWrap(true);
        message.setAlignment(Align.center);

        skipButton = new Button(app.skin, "dialog/skip");
        skipButton.add(new Label("SKIP", app.skin, "font/font64-outline"));
        skipButton.row();
        priceLabel = new Label("", app.skin, "skip/pricing");
        adImage = new Image(app.skin, "game/ad1");
        // An empty cell; show fills it with either the price label or the ad icon.
        countCell = skipButton.add();
        setTopActor(skipButton);
    }

    public void setOwner(FailedDialogListener owner) {
        this.owner = owner;
    }

    @Override
    public void show() {
        // With points the count shows under "SKIP"; without, the ad icon.
        priceLabel.setText("" + progress.skipPoint.get());
        // With 2 points the button shows "2"; with 0 it shows the ad icon.
        countCell.setActor(progress.skipPoint.get() > 0 ? priceLabel : adImage);
        // Packing after the swap makes both button and panel fit the new actor, then 40 by 60 is
        // added as margin.
        skipButton.pack();
        panel.pack();
        panel.setSize(panel.getWidth() + 40, panel.getHeight() + 60);
        super.show();
    }

    @Override
    protected void onTopClicked() {
        super.onTopClicked();
        if (progress.skipPoint.get() > 0) {
            hide();
            // Each skip spends exactly one point, after the dialog has closed.
            progress.setSkipPoint(progress.skipPoint.get() - 1);
            if (owner != null) owner.onSkip(this, false);
        } else {
            // No point left, so the skip waits for the ad result that skipAction receives.
            app.adManager.showReward(2, true, skipAction);
        }
    }

    @Override
    public void hide() {
        super.hide();
        if (owner != null) owner.onDismissed(this);
    }
}
