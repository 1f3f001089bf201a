/*
 * Runs one level on screen: a world stage holding the tile map sits under a layer of HUD actors
 * (back, replay and skip buttons, the timer and step counters with best and record values, the
 * zoom slider, the map-view toggle and the controller switch). startLevel stores the map path,
 * chapter and level index and then calls loadLevel, which reads saved bests, loads the map, sizes
 * the viewport through setZoom and resets the HUD. After that, the world reports win, lose, step
 * and goal changes through the MapListener callbacks. Result, lose and skip dialogs call back
 * through the dialog listener methods to replay, move on or go home, and those paths write
 * progress to the saved preferences. A reload requested from a click only sets a flag, and the
 * next act call performs it.
 */
package app.chapter.screen;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.maps.tiled.TiledMap;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Slider;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ActorGestureListener;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Scaling;
import com.badlogic.gdx.utils.viewport.ExtendViewport;

import app.game.tile.MapStage;
import app.config.GameConfig;
import app.save.ChapterPreference;
import app.save.GameProgress;
import app.save.SyncPreferences;
import app.data.ChapterInfo;
import app.data.ChapterManager;
import app.ui.popup.AdBanner;
import app.ui.popup.DirectionPad;
import app.ui.popup.DragTipsOverlay;
import app.ui.popup.FailedDialog;
import app.ui.popup.FailedDialogListener;
import app.ui.popup.InventoryBar;
import app.ui.popup.LabeledIconButton;
import app.ui.popup.LevelBanner;
import app.ui.popup.ResultPopup;
import app.ui.popup.ShadowImage;
import app.ui.popup.SkipLevelDialog;
import app.ui.popup.SoundClickListener;
import app.prefs.Broadcaster;
import game.secure.SessionAdListener;
import ads.AdCallback;
import ads.AdListenerAdapter;

import java.util.Locale;

/**
 * Extends SessionTimer, so the HUD actors are added to this group, while the map lives on a
 * separate Stage that act and draw drive by hand.
 */
public class LevelScreen extends SessionTimer implements MapStage.MapListener, FailedDialogListener {

    /**
     * Each listener's constructor number matches the interstitial type it is paired with below:
     * back 1, replay 2, skip 10, win 9, lose 8.
     */
    private AdListenerAdapter backAdListener = new SessionAdListener(1);
    private AdListenerAdapter replayAdListener = new SessionAdListener(2);
    private AdCallback skipAdListener = new SessionAdListener(10);
    private AdCallback winAdListener = new SessionAdListener(9);
    private AdCallback loseAdListener = new SessionAdListener(8);

    /**
     * Static, so other code reads the name of the level loaded most recently; startLevel sets it
     * from the map file name without its extension.
     */
    public static String levelName;
    private GameConfig config = app.appConfig.get(GameConfig.class);

    /**
     * Separate stage for the map, with its own viewport, so map zoom changes the world size
     * without resizing the HUD.
     */
    private Stage stage = new Stage();
    /**
     * Starts at a 1080 by 1080 minimum world, but setZoom overwrites both minimums on every call,
     * so these numbers apply only until the first level loads.
     */
    private ExtendViewport viewport = new ExtendViewport(1080, 1080);
    private MapStage world;

    private Label viewMapLabel;
    private DirectionPad directionPad;
    private Image handImage;
    private InventoryBar boardView;
    private DragTipsOverlay hintBar;

    private Button backButton, skipButton, replayButton;
    private LevelBanner progressPanel;
    private LabeledIconButton timeLabel, bestTimeLabel, recordTimeLabel, stepLabel, goalLabel, bestStepsLabel, recordStepsLabel;
    private Button mapToggle;
    private Slider zoomSlider;
    private TextButton controlButton;
    private GameProgress playerPrefs;
    private ShadowImage mapView;
    private SwipeListener touchControls;
    private ResultPopup resultPopup;
    private SkipLevelDialog skipDialog;
    private FailedDialog losePopup;
    private AdBanner adBanner;

    private ChapterInfo chapter;
    /**
     * index is the level's position inside chapter; the best values come from the local save, the
     * record values from SyncPreferences, and values of 0 or below count as none.
     */
    private int index, bestSteps, bestTime, recordTime, recordSteps;
    private boolean mapMode;
    /**
     * Kept in the 0 to 1 range by setZoom; 0 means the closest view with a 720-unit-wide world,
     * and 1 means the map-fitted width.
     */
    private float zoom;
    /**
     * Set by requestReload and the replay button, and consumed in act, so the reload happens
     * outside the click handler.
     */
    private boolean needsReload;

    /**
     * Screen size that setZoom last used; validate compares it with the current size to tell when
     * the viewport must be recomputed.
     */
    private int screenWidth, screenHeight;

    private String levelPath;
    /**
     * Player pause state captured on entering map mode; on leaving, input is unlocked only if the
     * player was not paused already.
     */
    private boolean wasPaused;

    /**
     * Builds every widget once and wires its listeners, so one instance is reused for every level;
     * startLevel must run before the screen has a map to show.
     */
    public LevelScreen () {
        super(3);
        this.stage.setViewport(this.viewport);
        this.world =new MapStage();
        this.world.setListener(this);
        this.stage.addActor(this.world);
        // Keys are heard on the app-wide stage rather than on this group, so each handler first
        // checks that this screen is attached to a stage.
        app.stage.addListener(new InputListener() {
            @Override
            public boolean keyDown(InputEvent event, int keycode) {
                return handleKeyDown(keycode);
            }

            @Override
            public boolean keyTyped(InputEvent event, char character) {
                return handleKeyTyped(character);
            }

            @Override
            public boolean keyUp(InputEvent event, int keycode) {
                return handleKeyUp(keycode);
            }

            // Empty override: touch releases on the app stage are left to the default input
            // listener behaviour.
            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
            }
        });
        // Shown only during map mode, with the text set to CLOSE; clicking it leaves map mode only
        // while the toggle is still checked.
        this.viewMapLabel = new Label("VIEW MAP", app.skin, "font/tips");
        this.viewMapLabel.addListener(new SoundClickListener() {
            @Override
            public void onClick(InputEvent event, float x, float y) {
                super.onClick(event, x, y);
                if (mapToggle.isChecked()) setMapMode(false);
            }
        });
        // The direction pad gets the world directly, so its presses go to the map without passing
        // through this screen.
        this.directionPad = new DirectionPad(this.world);
        this.handImage = new Image(app.skin.getDrawable("spine/move-tips/Images/Hand"));
        this.handImage.setOrigin(this.handImage.getWidth() / 2, this.handImage.getHeight() / 2);
        this.handImage.setRotation(-60);
        this.boardView = new InventoryBar();
        this.hintBar = new DragTipsOverlay();
        this.backButton =  new ImageButton(app.skin, "game/back");
        this.skipButton =  new ImageButton(app.skin, "game/skip");
        this.skipButton.row();
        this.skipButton.add("SKIP", "font/font56-outline");
        this.replayButton =  new ImageButton(app.skin, "game/replay");
        this.progressPanel = new LevelBanner();
        this.timeLabel = new LabeledIconButton("common/time", "font/font56", "game/bar2").setLabelColor("fff9db").setIconScale(0.8f);
        this.bestTimeLabel = new LabeledIconButton("game/cup", "font/font48", "game/bar3").setLabelColor("e5fa00");
        this.recordTimeLabel = new LabeledIconButton("game/global", "font/font48", "game/bar3").setLabelColor("aee9ff");
        this.stepLabel = new LabeledIconButton("common/step", "font/font56",  "game/bar2").setIconOffset(10).setLabelColor("fff9db").setIconScale(0.8f);
        this.goalLabel = new LabeledIconButton("game/carrot", "font/font100",  "game/bar1").setIconOffset(20).setLabelColor("fffffc").setPadding(4, 16);
        this.bestStepsLabel = new LabeledIconButton("game/cup", "font/font48", "game/bar3").setLabelColor("e5fa00");
        this.recordStepsLabel = new LabeledIconButton("game/global", "font/font48", "game/bar3").setLabelColor("aee9ff");
        this.mapToggle = new Button(app.skin, "game/eye");
        this.zoomSlider = new Slider(0f, 1f, .1f, false, app.skin, "game/zoom");
        this.controlButton = new TextButton("Buttons", app.skin, "game/controller");
        this.controlButton.setWidth(this.controlButton.getWidth() + 20);
        this.playerPrefs = app.preferences.getRecord("player_pref", GameProgress.class);
        // Controller type 1 is the touch scheme and 0 the on-screen buttons; the config default is
        // handed to resolveControllerType, so a saved choice can override it.
        if (this.playerPrefs.resolveControllerType(this.config.defaultController) == 1) {
            this.controlButton.setChecked(true);
            this.controlButton.setText("Touch");
        }
        this.controlButton.addListener(new SoundClickListener() {
            @Override
            public void onClick(InputEvent event, float x, float y) {
                super.onClick(event, x, y);
                // The checked state is the source of truth: the label, the saved controller type
                // and the visible controls are all derived from it on each click.
                controlButton.setText((controlButton.isChecked()) ? "Touch" : "Buttons");
                playerPrefs.setControllerType((controlButton.isChecked()) ? 1 : 0);
                updateControls();
            }
        });

        // Add order sets draw order inside this group, so actors added later (map view, hint bar,
        // map toggle) draw over the ones added earlier.
        this.addActor(this.boardView);
        this.addActor(this.progressPanel);
        this.addActor(this.zoomSlider);
        // Dragging the slider routes through setZoom, which also writes the value back into the
        // slider.
        this.zoomSlider.addListener(new ChangeListener() {
            @Override public void changed (ChangeEvent event, Actor actor) {
                setZoom(zoomSlider.getValue());
            }
        });

        this.addActor(this.backButton);
        this.addActor(this.replayButton);
        this.addActor(this.skipButton);
        this.addActor(this.timeLabel);
        this.addActor(this.bestTimeLabel);
        this.addActor(this.recordTimeLabel);
        this.addActor(this.stepLabel);
        this.addActor(this.bestStepsLabel);
        this.addActor(this.recordStepsLabel);
        this.addActor(this.goalLabel);
        this.addActor(this.controlButton);
        // A full-area image that, while visible in map mode, takes drags and pans the camera
        // through panListener.
        this.mapView = new ShadowImage();
        this.mapView.addListener(this.panListener);
        this.addActor(this.directionPad);
        this.addActor(this.mapView);
        this.addActor(this.hintBar);
        this.addActor(this.mapToggle);
        // Swipe input acts on the world and reports to the hint bar; updateControls enables it
        // only for controller type 1.
        this.touchControls = new SwipeListener(world, hintBar);
        this.addListener(touchControls);
        this.mapToggle.addListener(new SoundClickListener() {
            @Override
            public void onClick(InputEvent event, float x, float y) {
                super.onClick(event, x, y);
                setMapMode(mapToggle.isChecked());
            }
        });
        // Interstitials are shown outside the first chapter, or from its interLevel-th level on
        this.backButton.addListener(new SoundClickListener() {
            @Override
            public void onClick(InputEvent event, float x, float y) {
                super.onClick(event, x, y);
                if (chapter != null)
                    if (chapter.index != 0 || index >= config.interLevel)
                        app.adManager.showInterstitial(1, backAdListener);
                app.sceneManager.showView(ChapterSelectScreen.class);
            }
        });
        this.replayButton.addListener(new SoundClickListener() {
            @Override
            public void onClick(InputEvent event, float x, float y) {
                super.onClick(event, x, y);
                if (chapter != null)
                    if (chapter.index != 0 || index >= config.interLevel)
                        app.adManager.showInterstitial(2, replayAdListener);
                // The interstitial request above does not wait, and the reload itself is only
                // flagged here and runs in the next act.
                requestReload();
            }
        });
        this.skipButton.addListener(new SoundClickListener() {
            @Override
            public void onClick(InputEvent event, float x, float y) {
                super.onClick(event, x, y);
                if (chapter != null)
                    if (chapter.index != 0 || index >= config.interLevel)
                        app.adManager.showInterstitial(10, skipAdListener);
                // The skip dialog opens right after the interstitial request; progress is changed
                // only when the dialog calls onSkip.
                showSkipPrompt();

            }
        });
        app.preferences.getRecord(SyncPreferences.preferenceName, SyncPreferences.class).addListener("records", new Broadcaster.Listener<Integer>() {
            @Override
            public void onChange(Broadcaster broadcaster, String key, Integer chapterId, Integer levelIndex) {
                // Refreshes only when the broadcast chapter id and level index match
                // the level on screen.
                if (chapter != null && chapter.id == chapterId && index == levelIndex) refreshRecords();
            }
        });
        // Created once and attached or removed by showBanner; whether it has a parent decides how
        // layout places the bottom row.
        this.adBanner = new AdBanner();
        // Must run after touchControls and hintBar exist, because it toggles both according to the
        // saved controller type.
        this.updateControls();
        app.sceneManager.getInstance(ChapterSelectScreen.class);
    }

    /**
     * A level without a chapter gets no banner, nor does chapter id 0 before its bannerLevel-th
     * level. This test uses chapter.id, while interstitial gating uses chapter.index. The banner
     * actor is attached only when the ad manager reports the banner shown, and layout lifts the
     * bottom widgets by its height.
     */
    private void showBanner(int type) {
        if (chapter == null || chapter.id == 0 && index < config.bannerLevel) {
            app.adManager.hideBanner();
            this.adBanner.remove();
        }
        else {
            // showBanner returns whether the platform banner appeared, and the HUD placeholder is
            // attached only then so layout leaves room for it.
            if (app.adManager.showBanner(type)) this.addActor(this.adBanner);
            else this.adBanner.remove();
        }
    }

    /**
     * Resets the level to its start; it is called from startLevel, act, onReplay and onAction, so
     * it must not depend on which popup is open.
     */
    private void loadLevel() {
        if (chapter != null) {
            // Local bests are read per chapter id and level index; a level played outside a
            // chapter skips all best and record handling.
            ChapterPreference pref = app.preferences.getRecord("player_pref", GameProgress.class).getChapter(chapter.id);
            this.bestSteps = pref.getSteps(this.index);
            this.bestTime = pref.getTimes(this.index);
            // A stored best with both steps and time set is submitted again on every load, and the
            // best score for the level is requested too.
            if (this.bestSteps > 0 && this.bestTime > 0) app.messageHandler.submitScore(chapter.id, this.index, this.bestTime, this.bestSteps);
            app.messageHandler.getBestScore(chapter.id, this.index);
            if (this.bestSteps > 0) this.bestStepsLabel.setText(String.format("%d", this.bestSteps));
            else this.bestStepsLabel.setText("-");
            if (this.bestTime > 0) this.bestTimeLabel.setText(formatTime(this.bestTime));
            else this.bestTimeLabel.setText("--:--:--");
            // refreshRecords reads chapter.id, so it is called only inside this chapter check.
            this.refreshRecords();
            app.loggerHub.logKeyValue("play_start", "level", LevelScreen.levelName);
        }
        this.hintBar.setActive(true);

        // Cleared here as well as in act, so a reload flagged before this call does not load the
        // map a second time.
        this.needsReload = false;
        // The map must already be in the asset manager under levelPath, since get is used rather
        // than a load.
        TiledMap map = app.assets.get(this.levelPath, TiledMap.class);
        // The map loads before setZoom because setZoom reads the map's pixel size and tile size.
        this.world.loadMap(map);
        // The zoom is taken from the newly loaded world, so each level opens at the zoom the world
        // reports.
        this.setZoom(this.world.getZoom());
        this.world.camera.reset();
        // Counters show 0 at once instead of waiting for the world to report a change.
        this.onScoreChanged(0);
        this.setTimeLabel(0);
        this.boardView.reset();
        // Leaves map mode so a reload never starts with input locked or the camera frozen.
        this.setMapMode(false);
        // goalType picks the goal icon: 1 star, 2 egg, 3 flower, 4 starx, and any other value the
        // carrot.
        int goalType = this.world.goalType;
        if (goalType == 2) this.goalLabel.setIcon("game/egg").setIconOffset(10);
        else if (goalType == 1) this.goalLabel.setIcon("game/star").setIconOffset(10);
        else if (goalType == 3) this.goalLabel.setIcon("game/flower").setIconOffset(15);
        else if (goalType == 4) this.goalLabel.setIcon("game/starx").setIconOffset(20);
        else this.goalLabel.setIcon("game/carrot").setIconOffset(20);
    }

    /**
     * Switches between play and map viewing; the toggle's checked state is set first and then read
     * back, so the branch follows the requested status.
     */
    private void setMapMode(boolean status) {
        // The hand image is taken off on every switch, in both directions.
        this.handImage.remove();
        this.mapToggle.setChecked(status);
        this.mapView.setVisible(status);
        if (this.mapToggle.isChecked()) {
            this.directionPad.setVisible(false);
            this.hintBar.setActive(true);

            mapMode = true;
            this.addActor(this.viewMapLabel);
            this.viewMapLabel.setText("CLOSE");
            this.viewMapLabel.pack();
            // remember whether the player was already paused so closing the map does not resume it
            this.wasPaused = this.world.player.paused;
            // While the map is shown, player input is locked and the camera is frozen, so only
            // panListener moves the view.
            this.world.player.lockInput();
            this.world.camera.setFrozen(true);
            this.hintBar.setText("DRAG TO VIEW THE MAP");
        } else {
            // In touch mode the hint bar stays active and the direction pad stays hidden; in
            // button mode the pad comes back and the hint bar is switched off.
            if (this.playerPrefs.resolveControllerType(this.config.defaultController) == 1) this.hintBar.setActive(true);
            else {
                this.hintBar.setActive(false);
                this.directionPad.setVisible(true);
            }
            this.viewMapLabel.remove();
            this.hintBar.setText("DRAG TO MOVE");
            this.world.camera.setFrozen(false);
            // If the player was paused on entering map mode, input stays locked after closing it.
            if (!this.wasPaused) this.world.player.unlockInput();
            // The camera is pushed back to idle after unfreezing, so it can return from wherever
            // the map drag left it.
            this.world.camera.pushIdle();
        }
    }

    /**
     * Recomputes the map viewport's minimum world size from a zoom of 0 to 1, then refits the
     * viewport and the world actor to the screen.
     */
    private void setZoom(float value) {
        // The stored zoom is clamped, so Z and X key presses past either end stop at 0 or 1.
        this.zoom = MathUtils.clamp(value, 0f, 1f);
        this.zoomSlider.setValue(value);
        this.screenWidth = Gdx.graphics.getWidth();
        this.screenHeight = Gdx.graphics.getHeight();
        // At zoom 0 the world is 720 wide, and the height is derived from the current minimum
        // world height scaled by the screen's width over its height.
        if (this.zoom == 0) {
            this.viewport.setMinWorldWidth(720);
            this.viewport.setMinWorldHeight(this.screenWidth * this.viewport.getMinWorldHeight() / this.screenHeight);
        }
        else {
            // fit the map to the screen, limited to 16 x 22 tiles, then blend from 720 towards that width by zoom
            float mapWidth = world.getMapPixelWidth();
            float mapHeight = world.getMapPixelHeight();
            // Fits the screen's aspect into the map: for a 1080 by 1920 screen and a 2000 by 2000
            // map the scale is min(2000/1080, 2000/1920), giving 1125 by 2000.
            Vector2 tmp = Scaling.fit.apply(this.screenWidth, this.screenHeight, mapWidth, mapHeight);
            float width = tmp.x;
            float height;
            // A fitted width up to 16 tiles is kept; wider than that, the height is capped at 22
            // tiles instead.
            if (width <= this.world.tileWidth * 16f) height = tmp.y;
            else {
                height = this.world.tileHeight * 22f;
                // Continuing the example with 64-pixel tiles: 1125 exceeds 1024, the cap is 1408
                // rows of pixels, which is below 2000, so the width becomes 1080 × 1408 / 1920 =
                // 792.
                if (height < tmp.y) width = this.screenWidth * height / this.screenHeight;
                else height = tmp.y;
            }
            // Blends linearly from 720 to the fitted width: with width 792 and zoom 0.5 the
            // minimum world width is (792 − 720) × 0.5 + 720 = 756.
            this.viewport.setMinWorldWidth((width - 720) * zoom + 720);
            this.viewport.setMinWorldHeight(this.screenWidth * height / this.screenHeight);
        }
        // The true argument centres the stage camera on the new world size, and the world actor is
        // then sized to the stage.
        this.viewport.update(this.screenWidth, this.screenHeight, true);
        this.world.setSize(this.stage.getWidth(), this.stage.getHeight());
        // The layers take the new size's centring now, also while the map view holds the camera.
        this.world.camera.moveBy(0, 0);
    }

    /**
     * Turns a count of seconds into a clock string: 3725 gives hour 1, then 3725 % 3600 = 125, so
     * 125 % 60 = 5 seconds and 125 / 60 = 2 minutes, which reads 01:02:05.
     */
    public static String formatTime(int seconds) {
        if (seconds <= 0) return "00:00:00";
        int hour = seconds / 3600;
        // Only above 24 hours does the output switch to days and hours: 90000 seconds is 25 hours
        // and gives "1D 1H", while 24 hours plus some minutes still prints as 24:MM:SS.
        if (hour > 24) {
            int day = hour / 24;
            hour %= 24;
            return String.format(Locale.US,"%dD %dH", day, hour);
        } else {
            int minute = seconds % 3600;
            seconds = minute % 60;
            minute /= 60;
            return String.format(Locale.US,"%02d:%02d:%02d", hour, minute,seconds);
        }
    }

    /**
     * The lose dialog is created on first use and kept, and it reports through this screen's
     * FailedDialogListener methods.
     */
    private void showLose() {
        if (this.losePopup == null) {
            this.losePopup = new FailedDialog();
            this.losePopup.setListener(this);
        }
        this.showBanner(7);
        // Elapsed time is rounded to whole seconds before it is shown.
        this.losePopup.showResult(MathUtils.round(this.world.elapsedTime), this.world.score);
    }

    /**
     * Writes the cleared level to the save and then shows the result popup with this run, the
     * stored values from before the run, and the online records.
     */
    private void completeLevel() {
        if (this.resultPopup == null) {
            this.resultPopup = new ResultPopup();
            this.resultPopup.setOwner(this);
        }
        // These stay 0 for a level played without a chapter, and the popup then gets zeros in
        // place of chapter, level and stored values.
        int currentChapter = 0;
        int currentLevel = 0;
        int time = 0;
        int steps = 0;
        if (this.chapter != null) {
            currentChapter = chapter.index;
            currentLevel = index;
            Array<ChapterInfo> chapters = ChapterManager.getInstance().getChapters();
            GameProgress playerPreferences = app.preferences.getRecord("player_pref", GameProgress.class);
            ChapterPreference chapterPreference = playerPreferences.getChapter(this.chapter.id);
            // The stored time and steps are read before the set calls below, so the popup receives
            // the values as they were before this run.
            time = chapterPreference.getTimes(this.index);
            steps = chapterPreference.getSteps(this.index);
            chapterPreference.setPassed(this.index, true);
            // Unlocks the next index whether or not this was the chapter's last level; moving on
            // to the next chapter goes through the clear check below.
            chapterPreference.setLevelUnlocked(this.index + 1, true);
            chapterPreference.setSteps(this.index, this.world.score);
            chapterPreference.setTimes(this.index, MathUtils.round(this.world.elapsedTime));
            // The cleared flag makes this run only once per chapter: when every level counts as
            // completed, the chapter at the next position in the list is unlocked, and the last
            // chapter has no next.
            if (!chapterPreference.isChapterCleared() && chapterPreference.isCompleted(this.chapter.levels.size)) {
                chapterPreference.setChapterCleared(true);
                int chapterIndex = this.chapter.index + 1;
                if (chapterIndex < chapters.size)
                    playerPreferences.getChapter(chapters.get(chapterIndex).id).setChapterUnlocked(true);
            }
            // Totals are recomputed before the record is marked dirty and saved, so the save holds
            // the new totals.
            playerPreferences.updateTotals();
            playerPreferences.markDirty();
            app.preferences.saveDirty();
            app.loggerHub.logPairs("play_complete", "level", levelName, "time", MathUtils.round(this.world.elapsedTime), "step", this.world.score);
            // The new run is submitted to the score service and a sync is requested after the
            // local save.
            app.messageHandler.submitScore(chapter.id, this.index, MathUtils.round(this.world.elapsedTime), this.world.score);
            app.messageHandler.requestSync(0);
        }
        this.showBanner(8);
        // Banner type 8 is requested before the popup opens, so the popup shows with the banner
        // state already changed.
        this.resultPopup.showResult(currentChapter, currentLevel, MathUtils.round(this.world.elapsedTime), time, this.recordTime, this.world.score, steps, this.recordSteps);
    }

    /**
     * The skip dialog is built once and kept; banner type 6 is shown while it is open.
     */
    private void showSkipPrompt() {
        if (this.skipDialog == null) {
            this.skipDialog = new SkipLevelDialog();
            this.skipDialog.setOwner(this);
        }
        this.showBanner(6);
        this.skipDialog.show();
    }

    /**
     * Requires chapter to be non-null; both callers check that first.
     */
    private void refreshRecords() {
        SyncPreferences syncPreferences = app.preferences.getRecord(SyncPreferences.preferenceName, SyncPreferences.class);
        this.recordTime = syncPreferences.getRecordTime(this.chapter.id, this.index);
        this.recordSteps = syncPreferences.getRecordSteps(this.chapter.id, this.index);
        if (this.recordTime > 0) this.recordTimeLabel.setText(formatTime(this.recordTime));
        else this.recordTimeLabel.setText("--:--:--");
        if (this.recordSteps > 0) this.recordStepsLabel.setText(String.format("%d", this.recordSteps));
        else this.recordStepsLabel.setText("-");
    }

    /**
     * Only controller types 0 and 1 change the widgets; any other resolved value leaves the
     * current setup as it is.
     */
    private void updateControls() {
        if (this.playerPrefs.resolveControllerType(this.config.defaultController) == 0) {
            this.directionPad.setVisible(true);
            this.hintBar.setJoystickAttached(false);
            this.touchControls.setEnabled(false);
            this.hintBar.setActive(false);
        } else if (this.playerPrefs.resolveControllerType(this.config.defaultController) == 1) {
            this.hintBar.setJoystickAttached(true);
            this.directionPad.setVisible(false);
            this.touchControls.setEnabled(true);
            this.hintBar.setActive(true);
        }
    }

    // direction bit flags: 1 left, 2 right, 4 down, 8 up
    public boolean handleKeyDown (int keycode) {
        // Every branch returns false, so the key event stays unhandled and other listeners on the
        // app stage still receive it.
        if (this.getStage() == null) return false;
        switch (keycode) {
            case Input.Keys.LEFT:
            case Input.Keys.A:  this.world.setFlag(1);         return false;
            case Input.Keys.RIGHT:
            case Input.Keys.D:  this.world.setFlag(2);        return false;
            case Input.Keys.DOWN:
            case Input.Keys.S:  this.world.setFlag(4);         return false;
            case Input.Keys.UP:
            case Input.Keys.W:  this.world.setFlag(8);           return false;
            // Z and X step the zoom by 0.02 per key press, and setZoom clamps the result to 0 to
            // 1.
            case Input.Keys.Z:  this.setZoom(this.zoom - .02f);             return false;
            case Input.Keys.X:  this.setZoom(this.zoom + .02f);             return false;
        }
        return false;
    }

    /**
     * Sets the same direction flags from typed lowercase letters; the flags are cleared only by
     * handleKeyUp.
     */
    public boolean handleKeyTyped (char character) {
        if (this.getStage() == null) return false;
        switch (character) {
            case 'a': this.world.setFlag(1);           return false;
            case 's': this.world.setFlag(4);           return false;
            case 'd': this.world.setFlag(2);          return false;
            case 'w': this.world.setFlag(8);             return false;
        }
        return false;
    }

    /**
     * Clears the flag that handleKeyDown set for the same key, so a held direction lasts until its
     * key is released.
     */
    public boolean handleKeyUp (int keycode) {
        if (this.getStage() == null) return false;
        switch (keycode) {
            case Input.Keys.A:
            case Input.Keys.LEFT:    this.world.clearFlag(1);     return false;
            case Input.Keys.D:
            case Input.Keys.RIGHT:  this.world.clearFlag(2);    return false;
            case Input.Keys.S:
            case Input.Keys.DOWN:  this.world.clearFlag(4);     return false;
            case Input.Keys.UP:
            case Input.Keys.W: this.world.clearFlag(8);        return false;
        }
        return false;
    }

    /**
     * Entry point for playing a level: records which map, chapter and index to use, clears dialogs
     * left from the last level and loads the map. Returns this so the call can be chained.
     */
    public LevelScreen startLevel(String path, ChapterInfo chapterInfo, int levelIndex) {
        this.levelPath = path;
        this.chapter = chapterInfo;
        this.index = levelIndex;
        // Popups from a previous run are taken off screen, since the same instances are reused
        // across levels.
        if (this.resultPopup != null) this.resultPopup.remove();
        if (this.skipDialog != null) this.skipDialog.remove();
        if (this.losePopup != null) this.losePopup.remove();
        // FileHandle is used only to strip folders and extension, so "levels/forest_3.tmx" gives
        // "forest_3".
        LevelScreen.levelName = new FileHandle(this.levelPath).nameWithoutExtension();
        app.loggerHub.logProperty("lastPlay", LevelScreen.levelName);
        // Without a chapter the banner shows the file name, the best and record labels get
        // placeholders, and the session is logged with −1 for chapter and level.
        if (this.chapter == null) {
            app.messageHandler.logSession(2, -1, -1);
            this.progressPanel.setLevel(LevelScreen.levelName, 0);
            this.bestStepsLabel.setText("-");
            this.bestTimeLabel.setText("--:--:--");
            this.recordStepsLabel.setText("-");
            this.recordTimeLabel.setText("--:--:--");
        }
        else {
            app.messageHandler.logSession(2, this.chapter.id, this.index);
            this.progressPanel.setLevel(this.chapter.name, this.index);
            // Banner type 1 is requested only for chapter levels; onDismissed requests the same
            // type.
            this.showBanner(1);
        }
        this.loadLevel();
        return this;
    }

    /**
     * Only flags the reload; act runs loadLevel on the next frame.
     */
    public void requestReload() {
        this.needsReload = true;
    }

    /**
     * Drag deltas go to the HUD scroll negated. Touching the map hides the hint bar and its joystick,
     * and releasing restarts the hint bar's timer.
     */
    private ActorGestureListener panListener = new ActorGestureListener() {
        @Override
        public void pan (InputEvent event, float x, float y, float deltaX, float deltaY) {
            // Calling super keeps the gesture listener's own pan tracking before the camera moves.
            super.pan(event, x, y, deltaX, deltaY);
            world.camera.moveBy(-deltaX, -deltaY);
        }

        @Override
        public void touchDown(InputEvent event, float x, float y, int pointer, int button) {
            super.touchDown(event, x, y, pointer, button);
            hintBar.setActive(false);
            hintBar.joystick.setVisible(false);
        }

        @Override
        public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
            super.touchUp(event, x, y, pointer, button);
            hintBar.restartTimer();
        }
    };

    @Override
    public void onWin() {
        // The world's update flag is turned off before the interstitial and result popup, and the
        // next loadLevel is what starts a new run.
        this.world.updating = false;
        if (this.chapter != null) {
            if (this.chapter.index != 0 || this.index >= this.config.interLevel)
                app.adManager.showInterstitial(9, this.winAdListener);
        }
        // The win interstitial is only requested above; completeLevel runs right away and does not
        // wait for the ad.
        this.completeLevel();
    }

    @Override
    public void onItemCount(int item, int count) {
        // Item counts go straight to the inventory bar, which loadLevel resets to its start.
        this.boardView.setCount(item, count);
    }

    @Override
    public void act(float delta) {
        // The map stage is not a child of this group, so it is acted on here, after the HUD.
        super.act(delta);
        this.stage.act(delta);
        // A flagged reload replaces the timer update for that frame; the time label is already
        // reset by loadLevel.
        if (this.needsReload) {
            this.needsReload = false;
            this.loadLevel();
        }
        else this.setTimeLabel(MathUtils.round(this.world.elapsedTime));
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        // The map stage draws with its own batch and camera, so the outer batch is ended first and
        // begun again for the HUD, which therefore draws on top of the map.
        batch.end();
        this.stage.draw();
        batch.begin();
        super.draw(batch, parentAlpha);
    }

    @Override
    public void onDismissed(Object owner) {
        // When a dialog closes, the banner goes back to type 1, the same type used at level start.
        this.showBanner(1);
    }

    @Override
    public void onAction(Object owner) {
        // Moves on from the result popup: the next level in this chapter, otherwise level 0 of the
        // next chapter, and after the last level of the last chapter, the chapter select screen.
        if (this.chapter != null) {
            Array<ChapterInfo> chapters = ChapterManager.getInstance().getChapters();
            // For a chapter of 10 levels, index 9 counts as the last level, and the next chapter
            // is looked up by position in the chapter list.
            if (this.index >= this.chapter.levels.size - 1) {
                if (this.chapter.index >= chapters.size - 1) app.sceneManager.showView(ChapterSelectScreen.class);
                else app.sceneManager.showView(MapLoadScreen.class).start(chapters.get(this.chapter.index + 1), 0);
            } else app.sceneManager.showView(MapLoadScreen.class).start(this.chapter, this.index + 1);
        } else this.loadLevel();
    }

    @Override
    public void onLose(){
        // Same order as onWin: stop updating, request the lose interstitial, then show the lose
        // dialog without waiting for the ad.
        this.world.updating = false;
        if (this.chapter != null) {
            if (this.chapter.index != 0 || this.index >= this.config.interLevel)
                app.adManager.showInterstitial(8, this.loseAdListener);
        }
        this.showLose();
    }

    @Override
    public void onHome(Object owner) {
        app.sceneManager.showView(ChapterSelectScreen.class);
    }

    @Override
    public void onReplay(Object owner) {
        // Replay from a dialog reloads at once instead of through the needsReload flag used by the
        // replay button.
        app.messageHandler.logSession(3);
        this.loadLevel();
    }

    public void setTimeLabel(int time) {
        this.timeLabel.setText(formatTime(time));
    }

    @Override
    public void onScoreChanged(int score) {
        // Called by the world with the step count, and by loadLevel with 0.
        this.stepLabel.setText(String.format("%d", score));
    }

    @Override
    public void onGoalsChanged(int goalsLeft) {
        // Shows the remaining goal count; the icon beside it is chosen in loadLevel from the
        // world's goalType.
        this.goalLabel.setText(String.valueOf(goalsLeft));
    }

    @Override
    public void layout() {
        // Positions the HUD by hand each layout pass; buildLayout placements are relative, so
        // actors placed later depend on the ones already placed.
        super.layout();
        this.world.setSize(this.stage.getWidth(), this.stage.getHeight());
        this.adBanner.setWidth(this.getWidth());
        // The gap between the app stage's height and viewportTop pushes the top row down by that
        // amount, 18 units below it.
        float height = app.stage.getHeight() - app.stage.viewportTop;
        buildLayout(this.backButton).alignLeftOf(this, 18).above(this, -18 - height).apply();
        buildLayout(this.replayButton).alignRightEdgeOf(this, -18).alignBottomOf(this.backButton).apply();
        // When the banner actor is attached, the progress panel and skip button sit 18 units above
        // the banner instead of above the screen's bottom edge.
        if (this.adBanner.getParent() == null) {
            buildLayout(this.progressPanel).alignLeftOf(this, -2).alignBottomOf(this, 18).apply();
            buildLayout(this.skipButton).alignRightEdgeOf(this, -18).alignBottomOf(this, 18).apply();
        } else {
            buildLayout(this.progressPanel).alignLeftOf(this, -2).alignBottomOf(this, this.adBanner.getHeight() + 18).apply();
            buildLayout(this.skipButton).alignRightEdgeOf(this, -18).alignBottomOf(this, this.adBanner.getHeight() + 18).apply();
        }
        // The zoom slider spans from the screen's left edge to the right edge of the progress
        // panel and sits on top of it.
        buildLayout(this.zoomSlider).alignLeftOf(this).alignRightEdgeOf(this.progressPanel).alignTopOf(this.progressPanel).apply();
        this.goalLabel.setWidth(138);
        buildLayout(this.goalLabel).above(this, -18 - height).centerHorizontal(this, 30).apply();
        this.timeLabel.setWidth(165);
        buildLayout(this.timeLabel).above(this, -18 - height).alignLeftEdgeOf(this.goalLabel, -25).apply();
        this.bestTimeLabel.setWidth(135);
        buildLayout(this.bestTimeLabel).below(this.timeLabel, -8).alignLeftEdgeOf(this.goalLabel, -35).apply();
        this.recordTimeLabel.setWidth(135);
        buildLayout(this.recordTimeLabel).below(this.bestTimeLabel, -8).alignRightEdgeOf(this.bestTimeLabel).apply();
        this.stepLabel.setWidth(120);
        buildLayout(this.stepLabel).above(this, -18 - height).alignRightOf(this.goalLabel, 25).apply();
        this.bestStepsLabel.setWidth(100);
        buildLayout(this.bestStepsLabel).alignBottomOf(this.bestTimeLabel).alignRightEdgeOf(this.stepLabel, -5).apply();
        this.recordStepsLabel.setWidth(100);
        buildLayout(this.recordStepsLabel).alignBottomOf(this.recordTimeLabel).alignRightEdgeOf(this.bestStepsLabel).apply();
        // The inventory bar sits centred over the replay button, overlapping it by half the
        // button's height.
        buildLayout(this.boardView).centerHorizontal(this.replayButton).above(this.replayButton, -this.replayButton.getHeight() / 2).apply();
        buildLayout(this.mapToggle).below(this.goalLabel, 10).centerHorizontal(this.goalLabel).apply();
        if (this.viewMapLabel.getParent() != null) buildLayout(this.viewMapLabel).centerHorizontal(this.mapToggle).below(this.mapToggle).apply();
        // The controller button is placed after the skip button, since it is aligned to the skip
        // button's left edge and bottom.
        buildLayout(this.controlButton).alignLeftEdgeOf(this.skipButton, -30).alignBottomOf(this.skipButton).apply();
    }

    @Override
    public void validate() {
        // A changed screen size reruns setZoom with the stored zoom, so the map viewport is
        // refitted before the HUD validates.
        if (Gdx.graphics.getWidth() != this.screenWidth || Gdx.graphics.getHeight() != this.screenHeight) this.setZoom(this.zoom);
        super.validate();
    }

    @Override
    public void onSkip(Object dialog, boolean adHasShown) {
        // Called by the skip dialog; without a chapter only the session log runs and no progress
        // changes.
        app.messageHandler.logSession(1);
        if (this.chapter != null) {
            app.loggerHub.logPairs("skip_level", "level", LevelScreen.levelName, "ads", adHasShown);
            Array<ChapterInfo> chapters = ChapterManager.getInstance().getChapters();
            GameProgress playerPreferences = app.preferences.getRecord("player_pref", GameProgress.class);
            ChapterPreference chapterPreference = playerPreferences.getChapter(this.chapter.id);
            // A skipped level is marked skipped, not passed, and no time or steps are stored; the
            // next level is unlocked all the same.
            chapterPreference.setSkipped(this.index, true);
            chapterPreference.setLevelUnlocked(this.index + 1, true);
            // The same once-per-chapter clear check as in completeLevel, so skipping the last open
            // level can also unlock the next chapter.
            if (!chapterPreference.isChapterCleared() && chapterPreference.isCompleted(this.chapter.levels.size)) {
                chapterPreference.setChapterCleared(true);
                int chapterIndex = this.chapter.index + 1;
                if (chapterIndex < chapters.size) playerPreferences.getChapter(chapters.get(chapterIndex).id).setChapterUnlocked(true);
            }
            // Unlike completeLevel, totals are not recomputed before this save.
            playerPreferences.markDirty();
            app.preferences.saveDirty();
            // Navigation after a skip follows the same order as onAction: next level, then the
            // next chapter's first level, then chapter select.
            if (this.index >= this.chapter.levels.size - 1) {
                if (this.chapter.index >= chapters.size - 1) app.sceneManager.showView(ChapterSelectScreen.class);
                else app.sceneManager.showView(MapLoadScreen.class).start(chapters.get(this.chapter.index + 1), 0);
            } else app.sceneManager.showView(MapLoadScreen.class).start(this.chapter, this.index + 1);
        }
    }

}
