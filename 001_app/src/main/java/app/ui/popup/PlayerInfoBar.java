/*
 * Builds a fixed-width bar showing the player's avatar and country flag, the player name with a
 * rename button, and three counters read from the saved progress. The avatar and flag are free
 * children laid over a 104×104 placeholder cell, and the rename button is placed by hand inside a
 * plain group, so layout positions them after the table has placed its cells. Listeners on the
 * sync profile's userInfo and on the progress record's skin refresh the name, flag and avatar when
 * those change. validate pulls the counter values each time it runs. Tapping the avatar opens
 * SkinDialog, and the rename button opens RenameDialog.
 */
package app.ui.popup;

import app.game.core.main.GameApp;
import app.prefs.Broadcaster;
import app.data.FlagDrawableCache;
import app.data.SkinManager;
import app.save.GameProgress;
import app.save.SyncPreferences;
import app.chapter.screen.LevelScreen;
import app.ui.actors.SkinData;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Scaling;

public class PlayerInfoBar extends SkinGridTable {
    private Actor avatarSpace;
    private SkinnedImage avatar;
    private Image flagImage;
    private Group nameGroup;
    private Label nameLabel;
    private Image renameButton;
    private Label passLabel;
    private Label stepLabel;
    private Label timeLabel;

    /**
     * -1 means nothing has been shown yet, so the first validate writes all three labels unless a
     * counter itself reads -1.
     */
    private int cachedPasses = -1;
    private int cachedSteps = -1;
    private int cachedTime = -1;

    private GameProgress prefs = model.preferences.getRecord("player_pref", GameProgress.class);
    private SyncPreferences profile;

    public PlayerInfoBar() {
        setBackground("menu/bar3");
        padLeft(16);
        avatar = new SkinnedImage(model.skin, "avatar/sk0");
        avatarSpace = new Actor();
        add(avatarSpace).size(104, 104).spaceRight(20);

        flagImage = new Image();

        Table details = new Table();

        nameLabel = new Label("Guest", model.skin, "font/font72");
        nameLabel.setEllipsis(true);
        nameGroup = new Group();
        // A plain Group, not a Table, so the name label and rename button inside it get no
        // automatic layout.
        details.add(nameGroup).fillX().expandX();

        renameButton = new Image(model.skin, "menu/rename");
        renameButton.addListener(new ClickSoundListener());
        renameButton.addListener(new SoundClickListener() {
            @Override
            public void onClick(InputEvent event, float x, float y) {
                super.onClick(event, x, y);
                RenameDialog.open();
            }
        });

        nameGroup.addActor(nameLabel);
        nameGroup.addActor(renameButton);

        details.row().spaceTop(5);

        Table inner = new Table();

        // The map, step and time icons are 42×42 and fit-scaled, each followed by its counter. The
        // first two counters have fixed widths of 60 and 90, and the time label takes the rest of
        // the row.
        inner.add(new Image(model.skin, "common/map")).size(42, 42).spaceRight(5).getActor().setScaling(Scaling.fit);

        passLabel = new FitLabel("100", model.skin, "font/font56");
        stepLabel = new FitLabel("100", model.skin, "font/font56");
        timeLabel = new FitLabel("100", model.skin, "font/font56");

        passLabel.setColor(Color.valueOf("ddf0ae"));
        stepLabel.setColor(Color.valueOf("ddf0ae"));
        timeLabel.setColor(Color.valueOf("ddf0ae"));

        inner.add(passLabel).width(60).spaceRight(5);
        inner.add(new Image(model.skin, "common/step")).size(42, 42).spaceRight(5).getActor().setScaling(Scaling.fit);
        inner.add(stepLabel).width(90).spaceRight(5);
        inner.add(new Image(model.skin, "common/time")).size(42, 42).spaceRight(5).getActor().setScaling(Scaling.fit);
        inner.add(timeLabel).fillX().expandX();
        details.add(inner).fillX().expandX();

        add(details).fillX().expandX();

        avatar.setFitToContent(true);
        addActor(avatar);
        addActor(flagImage);
        // Sizes the bar to its fixed 590 width and the table's preferred height before any parent
        // lays it out.
        setSize(getPrefWidth(), getPrefHeight());
        FlagDrawableCache.getInstance().setFlag(flagImage, "unknown");
        profile = model.preferences.getRecord(SyncPreferences.preferenceName, SyncPreferences.class);
        profile.addListener("userInfo", new Broadcaster.Listener<Object>() {
            @Override
            public void onChange(Broadcaster broadcaster, String key, Object oldValue, Object newValue) {
                refreshProfile();
            }
        });
        prefs.addListener("skin", new Broadcaster.Listener<Object>() {
            @Override
            public void onChange(Broadcaster broadcaster, String key, Object oldValue, Object newValue) {
                refreshAvatar();
            }
        });
        // Both refreshes run once here so the bar shows the current state before any change event
        // arrives.
        refreshProfile();
        refreshAvatar();
        avatar.addListener(new SoundClickListener() {
            @Override
            public void onClick(InputEvent event, float x, float y) {
                super.onClick(event, x, y);
                SkinDialog.open();
            }
        });
    }

    private void refreshAvatar() {
        SkinData skin = SkinManager.getInstance().getSkin(prefs.skin);
        // Uses the current skin's avatar, with avatar/sk0 as the fallback name, the same image the
        // avatar starts with.
        avatar.setImageWithFallback(skin.avatar, null, "avatar/sk0");
    }

    private void refreshProfile() {
        // Without user info the rename button is hidden, and the name and flag keep what they
        // showed, Guest and unknown at first. A null name updates only the flag.
        if (profile.userInfo != null) {
            renameButton.setVisible(true);
            if (profile.userInfo.name != null) {
                nameLabel.setText(profile.userInfo.name);
            }

            FlagDrawableCache.getInstance().setFlag(flagImage, profile.userInfo.country);
            // A new name changes the label's preferred width, so the table is asked to lay out
            // again.
            invalidate();
        } else {
            renameButton.setVisible(false);
        }
    }

    @Override
    public void layout() {
        // Set before super.layout so the table sizes the name row from the taller of the label and
        // the rename button.
        nameGroup.setHeight(Math.max(nameLabel.getPrefHeight(), renameButton.getHeight()));
        super.layout();
        positionFor(avatar).centerHorizontal(avatarSpace).alignBottomOf(avatarSpace).apply();
        positionFor(flagImage).alignBottomOf(avatar).centerHorizontal(avatar, 40).apply();
        // Caps the name so the rename button plus 50 more pixels fit: in a 400-wide group with a
        // 50-wide button the label gets at most 300, and longer names are cut with an ellipsis.
        nameLabel.setWidth(Math.min(nameGroup.getWidth() - 50 - renameButton.getWidth(), nameLabel.getPrefWidth()));
        positionFor(renameButton).above(nameGroup).alignRightOf(nameLabel, 5).apply();
    }

    @Override
    public float getPrefWidth() {
        // Fixed whatever the name or counters hold; a long name is cut by the ellipsis rather than
        // widening the bar.
        return 590;
    }

    @Override
    public void validate() {
        // passLabel shows passCount, stepLabel shows stepCount, and timeLabel shows timeCount as
        // time. Text is set only on change, before super.validate lays out.
        if (cachedPasses != prefs.passCount.get()) {
            cachedPasses = prefs.passCount.get();
            passLabel.setText(cachedPasses + "");
        }

        if (cachedSteps != prefs.stepCount.get()) {
            cachedSteps = prefs.stepCount.get();
            stepLabel.setText(cachedSteps + "");
        }

        if (cachedTime != prefs.timeCount.get()) {
            cachedTime = prefs.timeCount.get();
            timeLabel.setText(LevelScreen.formatTime(cachedTime));
        }

        super.validate();
    }
}
