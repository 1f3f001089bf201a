/*
 * A fixed-size menu button that shows the player's leaderboard rank over an animated skeleton
 * background, with a percentage line under it computed from the rank and the total player count.
 * The labels are filled from the synced preferences in the constructor. validate refills them
 * whenever the stored ranking or total differs from the cached copies. A click requests an
 * interstitial ad and opens the leaderboard screen.
 */
package app.ui.popup;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Align;
import ads.AdListenerAdapter;
import app.ui.ViewGroup2;
import app.game.core.main.GameApp;
import game.secure.SessionAdListener;
import app.save.SyncPreferences;
import app.chapter.screen.LeaderboardScreen;
import app.ui.actors.SkeletonActor;

public class RankButton extends ViewGroup2<GameApp> {

    private SkeletonActor background;
    private Label valueLabel;
    private Label textLabel;
    /**
     * Copies of the values last shown, compared in validate to detect changes in the preferences
     * record.
     */
    private long currentValue, totalValue;
    private AdListenerAdapter rankAdListener = new SessionAdListener(13);

    private SyncPreferences playerData;

    public RankButton() {
        playerData = app.preferences.getRecord(SyncPreferences.preferenceName, SyncPreferences.class);
        background = new SkeletonActor();
        // The size comes from the fixed preferred size, because the group has no size of its own
        // yet.
        background.setSize(getPrefWidth(), getPrefHeight());
        background.play("gui/btn-rank");
        background.setOffset(getPrefWidth() / 2, 0);

        valueLabel = new FitLabel("", app.skin, "menu/ranking2");
        textLabel = new Label("", app.skin, "font/ranking");

        addActor(background);
        addActor(textLabel);
        addActor(valueLabel);

        valueLabel.setAlignment(Align.center);

        updateLabels();
        addListener(new ClickSoundListener());
        setSize(getPrefWidth(), getPrefHeight());
        setOrigin(Align.center);

        addListener(new SoundClickListener() {
            @Override
            public void onClick(InputEvent event, float x, float y) {
                super.onClick(event, x, y);
                app.adManager.showInterstitial(13, rankAdListener);
                app.sceneManager.showView(LeaderboardScreen.class);
            }
        });
    }

    private void updateLabels() {

        currentValue = playerData.ranking;
        totalValue = playerData.total;

        // A rank of 0 or less hides both labels.
        if (currentValue > 0) {
            valueLabel.setVisible(true);
            valueLabel.setText("" + currentValue);
            // The total must be positive, to avoid dividing by zero, and not below the rank.
            // Otherwise only the rank is shown.
            if (totalValue > 0 && totalValue >= currentValue) {
                // share of players ranked below this one
                int percent = MathUtils.round((totalValue - currentValue) * 100f / totalValue);
                // Rank 1 is forced to 100 because the formula falls short: 1 of 50 would give 98.
                if (currentValue == 1) percent = 100;

                textLabel.setVisible(true);
                // The app's locale is used for number formatting.
                textLabel.setText(String.format(app.localization.locale, ">%d%%", percent));
                // Packing resizes the label to the new text, so layout centres it correctly.
                textLabel.pack();
            }
            else {
                textLabel.setVisible(false);
            }
        }
        else {
            valueLabel.setVisible(false);
            textLabel.setVisible(false);
        }
    }


    @Override
    public void layout() {
        super.layout();

        // The rank label is kept at least 120 wide and sits 20 below the bottom edge; the
        // percentage sits 30 above it.
        valueLabel.setSize(Math.max(120, valueLabel.getPrefWidth()), valueLabel.getPrefHeight());
        buildLayout(valueLabel)
                .centerHorizontal(this).alignBottomOf(this, -20)
                .apply();

        buildLayout(textLabel)
                .centerHorizontal(this).alignBottomOf(this, 30)
                .apply();
    }

    @Override
    public void validate() {
        // The check runs before super.validate, so a changed rank updates the texts before the
        // layout pass.
        if (currentValue != playerData.ranking || totalValue != playerData.total) {
            updateLabels();
        }

        super.validate();
    }

    @Override
    public float getPrefHeight() {
        // A fixed preferred size means the layout does not depend on the children.
        return 147.7f;
    }

    @Override
    public float getPrefWidth() {
        return 138;
    }
}
