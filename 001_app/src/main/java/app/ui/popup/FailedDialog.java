/*
 * Shows the level-failed popup: a board with time and step stats, a skeleton animation, and
 * replay, skip and home buttons. showResult fills the stats and picks the skip button's content
 * from the player's skip points, then shows the dialog. Each button hides the dialog and then
 * reports to the FailedDialogListener; because hide itself reports onDismissed, the listener
 * always hears onDismissed before the action callback. A skip spends a skip point, or, when none
 * are left, goes through a rewarded ad whose reward performs the skip. Home and replay first
 * request an interstitial ad.
 */
package app.ui.popup;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Cell;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Align;
import ads.AdCallback;
import game.secure.SessionAdListener;
import app.save.GameProgress;
import app.chapter.screen.LevelScreen;
import app.ui.actors.SkeletonActor;

public class FailedDialog extends PopupWindow2 {
    private FailedDialogListener listener;
    private GameProgress progress;
    private Image boardImage;
    private SkeletonActor skeleton;
    private Table innerTable;
    private Button replayButton;
    private Button homeButton;
    private Button skipButton;
    private LabeledIconButton timeStat;
    private LabeledIconButton stepStat;
    private Image decorImage;
    private Table topTable;
    private Image titleImage;
    private Image adImage;
    private Label priceLabel;
    private Label skipLabel;
    private Cell skipCell;
    private Cell countCell;

    /**
     * Rewarded-ad callback for the skip button. It reports onSkip with isReward true, while a skip
     * paid with a point reports false.
     */
    private RewardAction continueAction = new RewardAction(2) {
        @Override
        protected void onRewarded() {
            FailedDialog.this.hide();
            if (listener != null) {
                listener.onSkip(FailedDialog.this, true);
            }
        }
    };

    /**
     * The number given to each listener matches the number passed to showInterstitial for the same
     * button.
     */
    private AdCallback homeAdCallback = new SessionAdListener(3);

    private AdCallback replayAdCallback = new SessionAdListener(4);

    public FailedDialog() {
        super(1, false);

        // The progress record is fetched once. Its skip points are read live at show time and at
        // click time.
        progress = app.preferences.getRecord("player_pref", GameProgress.class);

        boardImage = new Image(app.skin, "game/board_small");

        topTable = new Table(app.skin);
        topTable.setBackground("failed/board");
        topTable.padLeft(20);

        timeStat = new LabeledIconButton("common/time", "font/font100", "game/bar7").setLabelColor("fff9db");
        stepStat = new LabeledIconButton("common/step", "font/font100", "game/bar7").setIconOffset(10).setLabelColor("fff9db");

        topTable.add(timeStat).width(265);
        topTable.row().spaceTop(15);
        topTable.add(stepStat).width(265);

        innerTable = new Table(app.skin);
        innerTable.setBackground("game/board_inner");
        innerTable.top().padTop(70);

        titleImage = new Image(app.skin, "failed/Title");
        skeleton = new SkeletonActor();

        decorImage = new Image(app.skin, "failed/DecorBot");
        // Actors are added back to front: the decor at the bottom, then the skeleton, the board,
        // the stats table and the title on top.
        content.addActor(decorImage);

        content.addActor(skeleton);
        content.addActor(boardImage);
        content.addActor(innerTable);
        content.addActor(titleImage);

        replayButton = new ImageButton(app.skin, "dialog/replay");
        homeButton = new ImageButton(app.skin, "dialog/home");
        skipButton = new Button(app.skin, "dialog/skip");

        adImage = new Image(app.skin, "game/ad1");

        priceLabel = new Label("3", app.skin, "skip/pricing");
        priceLabel.setAlignment(Align.center);

        // Both cells of the skip button start empty, because showResult fills them on every show.
        skipCell = skipButton.add();
        skipButton.row().spaceTop(4);
        skipLabel = new Label("SKIP", app.skin, "font/font64-outline");
        countCell = skipButton.add();

        // The stats table spans the three columns of the button row beneath it.
        innerTable.add(topTable).size(406, 180).colspan(3);
        innerTable.row().spaceTop(15);
        innerTable.add(replayButton).expandX();
        innerTable.add(skipButton).expandX();
        innerTable.add(homeButton).expandX();

        // The fixed size lets layoutContent centre the table on the board image.
        innerTable.setSize(480, 430);

        skipButton.addListener(new SoundClickListener() {
            @Override
            public void onClick(InputEvent event, float x, float y) {
                super.onClick(event, x, y);

                // A point is spent only when at least one remains, so the count never goes below
                // zero from this path.
                if (progress.skipPoint.get() > 0) {
                    hide();
                    progress.setSkipPoint(progress.skipPoint.get() - 1);
                    if (listener != null) {
                        listener.onSkip(FailedDialog.this, false);
                    }
                }
                else {
                    // no skip points left: skip via a rewarded ad
                    app.adManager.showReward(2, true, continueAction);
                }
            }
        });
        homeButton.addListener(new SoundClickListener() {
            @Override
            public void onClick(InputEvent event, float x, float y) {
                super.onClick(event, x, y);
                // The interstitial is requested first, and the dialog hides and reports right away
                // without waiting on the ad.
                app.adManager.showInterstitial(3, homeAdCallback);
                hide();
                if (listener != null) {
                    listener.onHome(FailedDialog.this);
                }
            }
        });
        replayButton.addListener(new SoundClickListener() {
            @Override
            public void onClick(InputEvent event, float x, float y) {
                super.onClick(event, x, y);
                app.adManager.showInterstitial(4, replayAdCallback);
                hide();
                if (listener != null) {
                    listener.onReplay(FailedDialog.this);
                }
            }
        });
    }

    @Override
    protected void layoutContent() {
        super.layoutContent();

        // The board is placed relative to content, and the other actors relative to the board, so
        // the board has to be laid out first.
        buildLayout(boardImage)
                .centerHorizontal(content).above(content, -120)
                .apply();

        buildLayout(innerTable)
                .centerHorizontal(boardImage).centerVertical(boardImage)
                .apply();

        buildLayout(skeleton)
                .centerHorizontal(boardImage).below(boardImage, 20)
                .apply();

        buildLayout(titleImage)
                .centerHorizontal(boardImage).above(boardImage, 70)
                .apply();

        buildLayout(decorImage)
                .alignBottomOf(boardImage, -20)
                .centerHorizontal(boardImage)
                .apply();
    }

    public void setListener(FailedDialogListener listener) {
        this.listener = listener;
    }

    public void showResult(int time, int step) {
        // Both cells are cleared first, because the skip label moves between them depending on the
        // branch taken.
        skipCell.setActor(null);
        countCell.setActor(null);

        // With 3 points, the button shows "SKIP" over "3". With none, it shows the ad image over
        // "SKIP".
        if (progress.skipPoint.get() > 0) {
            priceLabel.setText("" + progress.skipPoint.get());
            skipCell.setActor(skipLabel);
            countCell.setActor(priceLabel).fillX();
        }

        else {
            skipCell.setActor(adImage);
            // The fill flags are set in both branches because the cell is reused, and a fill left
            // by the other branch would otherwise persist.
            countCell.setActor(skipLabel).fill(false, false);
        }

        timeStat.setText(LevelScreen.formatTime(time));
        stepStat.setText(step + "");

        // The content is set before show so the first layout sees it. The appear animation plays
        // once, then crossfades into the looping idle.
        super.show();

        skeleton.setAnimation("gui/failed-appear", false);
        skeleton.crossfadeTo("gui/failed-idle", true);

    }

    @Override
    public void hide() {
        // Every way of closing, including the rewarded skip, passes through here, so onDismissed
        // fires once per hide call.
        super.hide();
        if (listener != null) {
            listener.onDismissed(this);
        }
    }
}
