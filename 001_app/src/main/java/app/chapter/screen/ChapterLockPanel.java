/*
 * Covers a locked chapter with its icon and two ways to unlock it. Watching a rewarded ad sets the
 * chapter's saved unlock flag, and the other button starts an in-app purchase of the configured
 * unlock identifier. The chapter's preference record is fetched once in the constructor and is
 * written only from the reward callback. Layout places the icon at the chapter's configured
 * offsets and puts the unlock button below centre, never under ChapterSelectScreen.reservedTop,
 * with the purchase button lined up beside it.
 */
package app.chapter.screen;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;

import app.config.GameConfig;
import app.data.ChapterInfo;
import app.save.ChapterPreference;
import app.save.GameProgress;
import app.ui.ViewGroup2;
import app.ui.popup.PriceLabel;
import app.ui.popup.PurchaseHandler;
import app.ui.popup.RewardAction;
import app.game.core.main.GameApp;

public class ChapterLockPanel extends ViewGroup2<GameApp> {

    private ChapterInfo chapter;
    private ChapterPreference playerProgress;
    /**
     * Runs as a field initialiser, so it uses the inherited app reference before the constructor
     * body runs.
     */
    private GameConfig purchaseService = app.appConfig.get(GameConfig.class);

    private Image chapterIcon;
    private Button unlockButton, unlockAllButton;
    private PriceLabel buyButton;

    public ChapterLockPanel(ChapterInfo chapter) {
        this.chapter = chapter;

        this.playerProgress = app.preferences.getRecord("player_pref", GameProgress.class)
                .getChapter(chapter.id);

        // Chapter icon
        chapterIcon = new Image(app.skin, chapter.itemPath);

        unlockButton = new Button(app.skin, "chapter/unlock");
        unlockAllButton = new Button(app.skin, "chapter/unlock-all");

        addActor(chapterIcon);
        addActor(unlockButton);
        addActor(unlockAllButton);

        // Buy buttons
        Label unlockAllLabel = new Label("Unlock All", app.skin, "font/font90-stroke");

        buyButton = new PriceLabel("BUY", app.skin, "chapter/pricing");
        // The price shown is for the same identifier that the unlock-all click purchases.
        buyButton.setSku(purchaseService.unlockIdentifier, "BUY");
        buyButton.setAlignment(Align.center);

        unlockAllButton.row();
        unlockAllButton.add(unlockAllLabel);

        unlockAllButton.row().spaceTop(8f);
        unlockAllButton.add(buyButton).minWidth(160f);

        // Add listeners
        unlockButton.addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                // On reward the saved flag is set; ChapterCard listens for "chapterUnlock" on this
                // chapter's record to swap the lock panel for the level grid.
                app.adManager.showReward(3, true, new RewardAction(3) {
                    @Override
                    protected void onRewarded() {
                        playerProgress.setChapterUnlocked(true);
                        app.loggerHub.logKeyValue("reward_unlock_chapter", "chapter", chapter.id);
                    }
                });
            }
        });

        unlockAllButton.addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                app.iap.purchase(purchaseService.unlockIdentifier, new PurchaseHandler());
            }
        });
    }

    @Override
    public void layout() {
        super.layout();

        buildLayout(chapterIcon).centerHorizontal(this, chapter.itemX)
                .centerVertical(this, chapter.itemY)
                .apply();

        // Both offsets subtract half the button's size, e.g. a 200 by 100 button gets offsets of
        // -125 and -391.
        buildLayout(unlockButton).centerHorizontal(this, -25f - unlockButton.getWidth() / 2f)
                .centerVertical(this, -341f - unlockButton.getHeight() / 2f)
                .apply();

        // Keep the button above the space reserved by the chapter screen
        if(unlockButton.getY() < ChapterSelectScreen.reservedTop) {
            unlockButton.setY(ChapterSelectScreen.reservedTop);
        }

        // Placed after the clamp so the unlock-all button follows the unlock button's final
        // position.
        buildLayout(unlockAllButton).alignBottomOf(unlockButton)
                .alignRightOf(unlockButton, 50f)
                .apply();
    }
}
