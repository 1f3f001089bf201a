/*
 * Builds the home menu: a background, a player info bar, play and settings buttons, and two tables
 * of shortcut buttons. The shortcuts come from a base list merged with server-sent URL buttons.
 * The base list holds skins in the bottom table and rank in the top table, plus VIP in the top
 * table while the saved disableAds flag is false; a preference listener rebuilds the list when
 * that flag changes. refreshButtons maps action codes to shared widgets or pooled UrlButtons.
 * show() takes keyboard focus so the back/escape listener can open the quit confirmation.
 */
package app.chapter.screen;

import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Array;
import com.zalnerex.bobby.data.message.SCShowUrlButton;
import com.zalnerex.bobby.data.object.ImageInfo;
import com.zalnerex.bobby.data.object.UrlButtonData;

import ads.AdCallback;
import app.prefs.Broadcaster;
import app.save.GameProgress;
import app.ui.ViewGroup2;
import app.ui.popup.AdBanner;
import app.ui.popup.ClickSoundListener;
import app.ui.popup.Dismissable;
import app.ui.popup.FittedRegionImage;
import app.ui.popup.InfoDialog;
import app.ui.popup.MessageDialog;
import app.ui.popup.PlayButtonItem;
import app.ui.popup.PlayerInfoBar;
import app.ui.popup.RankButton;
import app.ui.popup.SoundClickListener;
import app.ui.popup.UrlButton;
import app.ui.popup.VipButton;
import game.secure.SessionAdListener;

public class HomeScreen extends SessionTimer {
    /**
     * Assigned in the constructor, so it refers to the most recently constructed home screen.
     */
    public static HomeScreen instance;
    /**
     * Both listeners are created once and reused for every settings or play interstitial, while
     * the quit and startup interstitials get a fresh listener per call.
     */
    private AdCallback settingsAdListener = new SessionAdListener(11);
    private AdCallback playAdListener     = new SessionAdListener(12);

    private PlayerInfoBar topBar;
    private Image settingsButton;
    private Button playButton;
    private FittedRegionImage background;

    @Override public void show() {
        super.show();
        // Key events go to the keyboard-focus actor, so without this the back/escape InputListener
        // added in the constructor would never fire.
        app.stage.setKeyboardFocus(this);

        // 2: banner ads
        if(app.adManager.showBanner(2)) {
            // The banner is re-added or removed on every show, so its presence follows the ad
            // manager's answer for that visit.
            addActor(adBanner);
        } else {
            adBanner.remove();
        }
    }

    private RankButton rankButton;
    private PlayButtonItem skinsButton;
    private VipButton vipButton;
    private Array<UrlButtonData> visibleButtons;
    private Array<UrlButtonData> baseButtons;

    private Table topTable;
    private Table bottomTable;

    private AdBanner adBanner;
    private MessageDialog quitDialog;

    /**
     * The interstitial is requested on every back press, but the null check keeps at most one quit
     * dialog open; the field is cleared again in the dialog's hide().
     */
    private void showQuitDialog() {
        app.adManager.showInterstitial(19, new SessionAdListener(19));
        if(quitDialog != null)
            return;
        // canHide() exits the app before reporting that the dialog may close, and hide() clears
        // the field so a later back press can build a new dialog.
        quitDialog = MessageDialog.openSimple(10, "Confirm", "Are you sure you want to quit?", true, "Yes", "No", new Dismissable() {
            @Override
            public boolean canHide() {
                app.exit();
                return true;
            }

            @Override
            public void hide() {
                quitDialog = null;
            }
            
            @Override
            public boolean isShowing() {
                return true;
            }
        });
    }

    /**
     * Built-in entries need no image, because refreshButtons draws actions 1, 3 and 4 with
     * dedicated widgets; the entry is not displayed until refreshButtons runs.
     */
    private void addButton(int action, int pos, String image)
    {
        UrlButtonData data = new UrlButtonData();
        data.image = new ImageInfo(image, null);
        data.position = pos;
        data.action = action;
        baseButtons.add(data);
    }

    private void removeButtonsByAction(int action)
    {
        int size = baseButtons.size;
        for(int i = 0; i < size; i++)
        {
            UrlButtonData data = baseButtons.get(i);
            if(data.action == action)
            {
                // Removing shifts later entries left, so the index and bound are both stepped back
                // to re-check the slot. Example: actions [1,4,4] removing 4 removes at i=1,
                // re-checks i=1 with size 2, removes again and ends with [1].
                baseButtons.removeIndex(i);
                i--;
                size--;
            }
        }
    }

    public HomeScreen()
    {
        super(1);
        instance = this;
        rankButton = new RankButton();
        skinsButton = new PlayButtonItem();
        vipButton = new VipButton();
        visibleButtons = new Array<>();
        baseButtons = new Array<>();
        // actions: 1 skins, 3 rank, 4 VIP; positions: 0 top table, 1 bottom table
        addButton(1, 1, null);
        addButton(3, 0, null);

        GameProgress prefs = app.preferences.getRecord("player_pref", GameProgress.class);
        if(!prefs.disableAds)
        {
            addButton(4, 0, null);
        }
        // When disableAds becomes true, VIP stays removed; when false, it is re-added at the end
        // of the base list. The tables are then rebuilt with the current server buttons.
        prefs.addListener("disableAds", new Broadcaster.Listener<Boolean>() {
            @Override
            public void onChange(Broadcaster broadcaster, String key, Boolean oldValue, Boolean newValue) {
                removeButtonsByAction(4);
                if(!newValue) {
                    addButton(4, 0, null);
                }

                refreshButtons(app.messageHandler.showUrlButton);
            }
        });
        background = new FittedRegionImage(app.skin.getRegion("background/HomeBG1"));
        background.setFillParent(true);
        addActor(background);

        topBar = new PlayerInfoBar();
        addActor(topBar);

        playButton = new Button(app.skin, "menu/play");
        settingsButton = new Image(app.skin, "menu/setting");
        addActor(settingsButton);
        settingsButton.addListener(new ClickSoundListener());
        settingsButton.addListener(new SoundClickListener() {
            @Override public void onClick(InputEvent event, float x, float y) {
                super.onClick(event, x, y);
                app.adManager.showInterstitial(11, settingsAdListener);
                InfoDialog.open();
            }
        });

        addActor(playButton);
        playButton.addListener(new SoundClickListener() {
            @Override public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                app.adManager.showInterstitial(12, playAdListener);
                app.sceneManager.showView(ChapterSelectScreen.class);
            }
        });

        topTable = new Table();
        bottomTable = new Table();
        addActor(topTable);
        addActor(bottomTable);

        refreshButtons(app.messageHandler.showUrlButton);

        adBanner = new AdBanner();

        // Returning the superclass result, which is false, leaves the key event unhandled, so
        // other listeners still see it.
        addListener(new InputListener(){
            @Override
            public boolean keyDown(InputEvent event, int keycode) {
                if(keycode == Keys.BACK || keycode == Keys.ESCAPE) {
                    showQuitDialog();
                }
                return super.keyDown(event, keycode);
            }
        });
        app.sceneManager.getInstance(ChapterSelectScreen.class);
    }

    /**
     * Rebuilds both tables from scratch: base entries come first, then any server entries. Each
     * button gets its own row with 20 units of space above, forming a vertical column. Entries
     * with a position other than 0 or 1 are not placed.
     */
    public void refreshButtons(SCShowUrlButton buttons)
    {
        bottomTable.clearChildren();
        topTable.clearChildren();
        visibleButtons.clear();
        visibleButtons.addAll(baseButtons);

        if(buttons != null && buttons.buttons != null)
            visibleButtons.addAll(buttons.buttons);
        
        for(UrlButtonData btn: visibleButtons)
        {
            ViewGroup2 button = null;
            
            if(btn.action == 4)
            {
                button = vipButton;
            }
            else if(btn.action == 3)
            {
                button = rankButton;
            }
            else if(btn.action == 1)
            {
                button = skinsButton;
            }
            else
            {
                // Any action other than 1, 3 or 4 gets a pooled UrlButton filled from the entry,
                // obtained again on every refresh.
                UrlButton urlButton = app.poolRegistry.obtain(UrlButton.class);
                urlButton.setButtonData(btn);
                button = urlButton;
            }
            if(button != null) {
                if(btn.position == 0)
                {
                    topTable.add(button);
                    topTable.row().spaceTop(20);
                }
                else if(btn.position == 1)
                {
                    bottomTable.add(button);
                    bottomTable.row().spaceTop(20);
                }
            }
        }
        // The tables have no layout parent, so they are sized to their preferred size here for
        // layout() to position them.
        topTable.setSize(topTable.getPrefWidth(), topTable.getPrefHeight());
        bottomTable.setSize(bottomTable.getPrefWidth(), bottomTable.getPrefHeight());
    }

    @Override
    public void layout() {
        super.layout();

        // The top margin adds the gap between stage height and viewportTop to the 20-unit inset,
        // e.g. height 1920 and viewportTop 1880 give -60.
        buildLayout(topBar)
                .alignLeftOf(this, 20)
                .above(this, -20 - (app.stage.getHeight() - app.stage.viewportTop))
                .apply();

        buildLayout(playButton).centerHorizontal(this).apply();
        // Puts the button's top edge 300 units below the vertical middle: height 1920 and a
        // 200-tall button give y = 960 - 300 - 200 = 460.
        playButton.setY(getHeight()/2-300-playButton.getHeight());

        buildLayout(topTable)
                .alignLeftOf(topBar)
                .below(topBar, -20)
                .apply();

        // Despite its name, this table hangs below the top bar at the right edge.
        buildLayout(bottomTable)
                .alignRightEdgeOf(this, -20)
                .below(topBar, -20)
                .apply();
        
        buildLayout(settingsButton)
                .alignRightOf(topBar, 10)
                .above(topBar, 10)
                .apply();
        adBanner.setWidth(getWidth());
    }
}
