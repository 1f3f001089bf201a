/*
 * Presents one skin in a pooled popup with a scaled preview and a USE button, and grants the skin
 * to the saved progress. create fills a pooled dialog, pauses the given map stage and shows the
 * dialog; hide resumes that stage. In mode 1, USE grants the skin at once and the dialog closes on
 * touch from the start. In any other mode, USE goes through a rewarded ad and finishAction grants
 * the skin on reward. While close-on-touch is off, act counts down the configured unlock time
 * before showing the tap hint and close button.
 */
package app.ui.popup;

import app.game.core.main.GameApp;
import app.config.GameConfig;
import app.game.tile.MapStage;
import app.save.GameProgress;
import app.ui.actors.SkeletonActor;
import app.ui.actors.SkinData;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Cell;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Align;
import app.BaseGame;

public class ItemUseDialog extends PopupWindow2 {
    private Image background;
    private Image adImage;
    private Group previewGroup;
    private SkeletonActor preview;
    private Button useButton;
    private Cell<Actor> buttonCell;

    private int mode;
    private SkinData item;
    private Image closeButton;
    private Label tapLabel;
    /**
     * Seconds left before close-on-touch turns on. It is loaded from skinUnlockTime in create and
     * counted down only while close-on-touch is off.
     */
    private float remainingTime;
    private MapStage parentScreen;

    /**
     * There is one action per dialog, and it reads item when the reward arrives, so a reused
     * dialog grants whatever item create last set. super.onRewarded runs first, then the grant
     * (which hides), then the unlock is logged.
     */
    private RewardAction finishAction = new RewardAction(5) {
        @Override
        protected void onRewarded() {
            super.onRewarded();
            if (item != null) {
                grantSkin(item.id);
                app.loggerHub.logKeyValue("reward_unlock_skin", "skin", item.id);
            }
        }
    };

    public ItemUseDialog() {
        super(8, false);

        background = new Image(app.skin.getDrawable("newskin/bg"));
        background.setOrigin(Align.center);
        preview = new SkeletonActor();
        preview.setSize(72, 120);
        previewGroup = new Group();
        previewGroup.setSize(preview.getWidth(), preview.getHeight());
        previewGroup.addActor(preview);
        previewGroup.setOrigin(Align.center);
        previewGroup.setScale(2.5f);
        // This placement comes from the current content size; layoutContent later positions the
        // group against the background.
        previewGroup.setPosition((content.getWidth() - previewGroup.getWidth()) / 2, (content.getHeight() - previewGroup.getHeight()) / 2);

        useButton = new Button(app.skin, "dialog/positive");
        buttonCell = useButton.add();
        useButton.add(new Label("USE", app.skin, "font/font64-stroke")).spaceLeft(5);
        useButton.padLeft(20).padRight(20);
        adImage = new Image(app.skin, "game/ad1");


        tapLabel = new Label("Tap to continue.", app.skin, "font/font72");
        tapLabel.setTouchable(Touchable.disabled);
        tapLabel.addAction(Actions.forever(Actions.sequence(Actions.fadeOut(2), Actions.fadeIn(2))));

        closeButton = new Image(app.skin.getDrawable("offer/BtnClose"));
        closeButton.addListener(new ClickSoundListener());
        closeButton.addListener(new SoundClickListener() {
            @Override
            public void onClick(InputEvent event, float x, float y) {
                super.onClick(event, x, y);
                hide();
            }
        });
        closeButton.setVisible(false);

        useButton.addListener(new SoundClickListener() {
            @Override
            public void onClick(InputEvent event, float x, float y) {
                super.onClick(event, x, y);
                if (item != null) {
                    // Mode 1 skips the ad; every other mode goes through showReward with
                    // finishAction.
                    if (mode == 1) {
                        grantSkin(item.id);
                        return;
                    }
                    app.adManager.showReward(5, true, finishAction);
                }
            }
        });

        content.addActor(background);
        content.addActor(previewGroup);
        content.addActor(useButton);
        content.addActor(closeButton);
        addActor(tapLabel);
    }

    /**
     * Adds the skin to the saved list, makes it the current one and then closes; closing also
     * resumes the map stage.
     */
    private void grantSkin(int skin) {
        GameProgress prefs = app.preferences.getRecord("player_pref", GameProgress.class);
        prefs.addSkin(skin);
        prefs.setSkin(skin);
        hide();
    }

    public static ItemUseDialog create(MapStage mapStage, SkinData item, int mode) {
        GameApp g = BaseGame.get();
        ItemUseDialog dialog = g.poolRegistry.obtain(ItemUseDialog.class);
        dialog.preview.play(item.startAnimation);
        dialog.preview.setSkin(item.skinName);
        // Mode 1 closes on touch at once. Any other mode starts with the tap hint and close button
        // hidden until the countdown in act ends.
        dialog.setCloseOnTouch(mode == 1);
        dialog.remainingTime = g.appConfig.get(GameConfig.class).skinUnlockTime;
        dialog.mode = mode;
        dialog.item = item;
        if (mode == 0) {
            // Mode 0 puts the ad icon in the button at 80% of its size. Other modes empty the cell
            // and size it 0, so only the USE label takes space.
            dialog.buttonCell.setActor(dialog.adImage).size(dialog.adImage.getWidth() * 0.8f, dialog.adImage.getHeight() * 0.8f);
        } else {
            dialog.buttonCell.setActor(null).size(0);
        }
        dialog.parentScreen = mapStage;
        if (mapStage != null) {
            // Stops the map stage from updating while the dialog is up; hide turns updating back
            // on.
            mapStage.setUpdating(false);
        }
        dialog.show();
        return dialog;
    }

    @Override
    public void showOn(Group g) {
        super.showOn(g);
        if (item != null) {
            // Replaces the animation create started: the intro plays once, then crossfades into
            // the looping idle.
            preview.setAnimation(item.introAnim, false);
            preview.crossfadeTo(item.idleAnimation, true);
            preview.setSkin(item.skinName);
        }
    }

    @Override
    protected void layoutContent() {
        super.layoutContent();
        // Keeps the button at least 200 wide even when its content is narrower.
        useButton.setSize(Math.max(200, useButton.getPrefWidth()), useButton.getPrefHeight());
        buildLayout(background).centerHorizontal(content).centerVertical(content, 30).apply();
        buildLayout(previewGroup).centerHorizontal(background).alignBottomOf(background, 170).apply();
        buildLayout(useButton).centerHorizontal(background).below(background, -20).apply();
        buildLayout(closeButton).above(background, -20).alignRightEdgeOf(background, closeButton.getWidth() / 2 - 10).apply();
        buildLayout(tapLabel).centerHorizontal(content).alignBottomOf(content, 140).apply();
    }

    @Override
    public void act(float delta) {
        super.act(delta);

        // With an unlock time of 3, close-on-touch turns on after about 3 seconds of act time. A
        // time of zero or less never starts the count, so close-on-touch stays as create left it.
        if (!closeOnTouch && remainingTime > 0f) {
            remainingTime -= delta;
            if (remainingTime <= 0f) {
                remainingTime = 0f;
                setCloseOnTouch(true);
            }
        }
    }

    @Override
    public void hide() {
        super.hide();
        if (parentScreen != null) {
            parentScreen.setUpdating(true);
            // The player, locked by the skin pickup, takes input again on every hide.
            parentScreen.player.unlockInput();
        }
    }

    @Override
    public Popup setCloseOnTouch(boolean closeOnTouch) {
        tapLabel.setVisible(closeOnTouch);
        closeButton.setVisible(closeOnTouch);
        return super.setCloseOnTouch(closeOnTouch);
    }
}
