/*
 * Loads assets in two stages. The loading skin loads synchronously so LoadingView can appear at
 * once, while the UI skin, skeleton animations and menu audio are queued and advanced from act().
 * On completion it notifies the app once and starts menu music. A launchCount of 1 goes straight
 * into the first chapter's map at level 0; any other count opens the home screen with an
 * interstitial.
 */
package app.chapter.screen;

import app.ui.popup.AcceptTermsDialog;
import app.ui.popup.LoadingView;
import app.save.SyncPreferences;
import app.ui.skin.ExtendedSkin;
import app.skeleton.SkeletonCache;
import app.data.ChapterInfo;
import app.data.ChapterManager;
import app.save.GameProgress;
import game.audio.AudioLibrary;
import game.secure.SessionAdListener;

public class LoadingScreen extends SessionTimer {
    private boolean loaded;
    public LoadingScreen() {
        super(0);
        app.assets.load("data/graphics/loading.json", ExtendedSkin.class);
        // Blocks only for the loading skin before LoadingView is created; the heavier assets below
        // are just queued.
        app.assets.finishLoading();
        addActor(new LoadingView());
        app.assets.load("data/graphics/ui.json", ExtendedSkin.class);
        SkeletonCache.getInstance().load("data/graphics/animations/animations.xml", app.assets);

        AudioLibrary.getInstance().loadMenuAssets(app.assets);
        // Marks the queue as pending so act() runs its completion branch exactly once.
        loaded = true;
    }

    @Override public void act(float delta) {
        super.act(delta);
        // update() advances loading one step and returns true once the queue is empty; the flag
        // short-circuits further calls after completion.
        if(loaded && app.assets.update()) {
            loaded = false;
            app.onAssetsLoaded();
            AudioLibrary.getInstance().playMusic("menu");
            GameProgress prefs = app.preferences.getRecord("player_pref", GameProgress.class);
            if(prefs.launchCount == 1) {
                ChapterInfo info = ChapterManager.getInstance().getChapters().get(0);
                MapLoadScreen map = app.sceneManager.showView(MapLoadScreen.class);
                map.start(info, 0);
            }
            else {
                app.sceneManager.showView(HomeScreen.class);
                app.adManager.showInterstitial(17, new SessionAdListener(17));
            }
            // The terms come before the first play, over whichever screen opens.
            if(!app.preferences.getRecord(SyncPreferences.preferenceName, SyncPreferences.class).privacyAccept)
                AcceptTermsDialog.open();
        }
    }
}
