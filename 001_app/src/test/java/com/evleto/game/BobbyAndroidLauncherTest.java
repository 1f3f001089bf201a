/*
 * Robolectric tests of the game's Android launcher activity, with graphics replaced by a shadow.
 * Each test starts the activity, optionally with a remote-config properties file, and pumps frames
 * so work moves between the main looper and the game's runnable queue. It then calls the ad
 * manager, purchase handler, logger hub or overlay as the screens would. Ad result codes are
 * collected in order by codeListener. SDK behaviour is checked through the log lines recorded per
 * tag by ShadowLog. Static and system-wide settings changed by a test are reset after it.
 */
package com.evleto.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.headless.HeadlessFiles;
import com.badlogic.gdx.pay.Transaction;
import com.badlogic.gdx.pay.android.googlebilling.PurchaseManagerGoogleBilling;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.google.android.gms.ads.TestAds;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import ads.AdListenerAdapter;
import app.config.GameConfig;
import app.data.PurchaseHandler;
import app.data.SkinManager;
import app.save.GameProgress;
import app.ui.skin.DisableableWidget;
import logging.ClickTracker;
import stubs.gdx.ShadowAndroidGraphics;

/** The host's jobs (P2-P11) through the launcher activity, driven as the game's screens call them. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowAndroidGraphics.class)
public class BobbyAndroidLauncherTest {
    private ActivityController<BobbyAndroidLauncher> controller;
    private BobbyAndroidLauncher activity;
    private final List<Integer> codes = new ArrayList<>();
    /**
     * Collects every result code in arrival order, so each test can compare the whole sequence
     * with one list.
     */
    private final AdListenerAdapter codeListener = new AdListenerAdapter() {
        @Override
        public void onResult(int result) {
            codes.add(result);
        }
    };

    /**
     * The config path is passed through a system property, so it must be set before the activity
     * is built. The package named after Play services is installed in the shadow package manager
     * so lookups for it find it.
     */
    private void start(String remoteConfig) throws Exception {
        if (remoteConfig != null) {
            File file = File.createTempFile("remote", ".properties");
            Files.writeString(file.toPath(), remoteConfig);
            System.setProperty("firebase.remoteconfig.file", file.getPath());
        }
        PackageInfo playServices = new PackageInfo();
        playServices.packageName = "com.google.android.gms";
        playServices.applicationInfo = new ApplicationInfo();
        playServices.applicationInfo.packageName = playServices.packageName;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(playServices);
        controller = Robolectric.buildActivity(BobbyAndroidLauncher.class).setup();
        activity = controller.get();
        frames();
    }

    /** Runs what the main looper and then the game's render loop have pending, a few times over. */
    private void frames() {
        // The queue is copied and cleared under its lock, then run outside it, so runnables posted
        // while running land in the next round. Four rounds give chains of posts between the
        // looper and the game time to finish.
        for (int i = 0; i < 4; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            List<Runnable> posted;
            synchronized (activity.getRunnables()) {
                posted = new ArrayList<>();
                for (Runnable r : activity.getRunnables()) posted.add(r);
                activity.getRunnables().clear();
            }
            for (Runnable r : posted) r.run();
        }
    }

    /**
     * Joins one tag's messages with newlines so a contains check can search all of them.
     */
    private static String logs(String tag) {
        StringBuilder text = new StringBuilder();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) text.append(item.msg).append('\n');
        return text.toString();
    }

    /**
     * Writes a private field found on cls rather than on the value's runtime class, so inherited
     * fields can be set.
     */
    private static void set(Object target, Class<?> cls, String name, Object value) throws Exception {
        Field field = cls.getDeclaredField(name);
        field.setAccessible(true);
        field.set(target, value);
    }

    /**
     * These settings are static or system-wide and would otherwise carry into the next test.
     */
    @After
    public void reset() {
        System.clearProperty("firebase.remoteconfig.file");
        TestAds.setUserCompletesVideo(true);
        PurchaseManagerGoogleBilling.setUnpaid();
    }

    @Test
    public void p2p7MediationTypeOneShowsAppLovinAndReportsItsRevenue() throws Exception {
        // With mediation type 1 the interstitial goes through AppLovin: the AdMob unit from the
        // config never appears in the MobileAds log, and the single code is 1.
        start("mediationType=1\ninterstitial_units=ADMOB_X\n");
        activity.game.adManager.showInterstitial(1, codeListener);
        frames();
        assertEquals(List.of(1), codes);
        assertFalse(logs("MobileAds").contains("ADMOB_X"));
        assertTrue(logs("AppLovinMAX").contains("INTER YOUR_APPLOVIN_INTERSTITIAL_UNIT_ID displayed"));
        assertTrue(logs("FirebaseAnalytics").contains("event ad_impression {ad_format=INTER, ad_platform=appLovin"));
        assertTrue(logs("Adjust").contains("ad revenue applovin_max_sdk revenue=0.001 USD"));
    }

    @Test
    public void p3InterstitialRulesGiveTheirCodes() throws Exception {
        start(null);
        ads.AdManager ads = activity.game.adManager;
        // Running one main-looper task between the first two calls lets the first request progress
        // before the immediate show. The five calls, spread across unit-id changes and disabling,
        // must give exactly 1, 2, 5, 6, 4 in arrival order.
        ads.showInterstitial(1, codeListener);
        shadowOf(Looper.getMainLooper()).runOneTask();
        ads.showInterstitialNow(1, codeListener, false);
        frames();
        ads.showInterstitial(1, codeListener);
        ads.setInterstitialIds(new int[] {2});
        ads.showInterstitial(1, codeListener);
        ads.setDisabled(true);
        ads.showInterstitial(2, codeListener);
        frames();
        assertEquals(List.of(1, 2, 5, 6, 4), codes);
        assertTrue(logs("MobileAds").contains("interstitial YOUR_ADMOB_INTERSTITIAL_UNIT_ID shown"));
        assertTrue(logs("Adjust").contains("ad revenue admob_sdk revenue=0.001 USD"));
    }

    @Test
    public void p4RewardOnlyWhenEarnedElseInterstitialFallback() throws Exception {
        start(null);
        // The first three reward requests give 3, 1, 3, and an interstitial is logged as shown.
        // The fourth, made after test ads stop completing the video, adds 2.
        activity.game.adManager.showReward(2, true, codeListener);
        shadowOf(Looper.getMainLooper()).runOneTask();
        activity.game.adManager.showReward(2, false, codeListener);
        activity.game.adManager.showReward(2, true, codeListener);
        frames();
        assertEquals(List.of(3, 1, 3), codes);
        assertTrue(logs("MobileAds").contains("interstitial YOUR_ADMOB_INTERSTITIAL_UNIT_ID shown"));
        TestAds.setUserCompletesVideo(false);
        activity.game.adManager.showReward(2, false, codeListener);
        frames();
        assertEquals(List.of(3, 1, 3, 2), codes);
    }

    @Test
    public void p5BannerFollowsScreensAndGoesWhenAdsAreOff() throws Exception {
        start(null);
        set(Gdx.graphics, Gdx.graphics.getClass(), "width", 720);
        set(Gdx.graphics, Gdx.graphics.getClass(), "height", 1280);
        activity.game.adManager.hideBanner();
        frames();
        assertEquals(View.GONE, activity.adView.getVisibility());
        // showBanner returns true and the banner view becomes visible; once ads are disabled it
        // returns false and the view goes back to GONE.
        assertTrue(activity.game.adManager.showBanner(2));
        frames();
        assertEquals(View.VISIBLE, activity.adView.getVisibility());
        activity.game.adManager.setDisabled(true);
        assertFalse(activity.game.adManager.showBanner(2));
        frames();
        assertEquals(View.GONE, activity.adView.getVisibility());
    }

    @Test
    public void p6AppOpenAdShowsToAReturningPlayerAfterAnAbsence() throws Exception {
        start(null);
        // Three launch-count increments, then a pause lasting the configured app-open duration in
        // seconds, are what lead to the loaded app-open ad being shown on resume.
        for (int i = 0; i < 3; i++) activity.game.preferences.getRecord("player_pref", GameProgress.class).incrementLaunchCount();
        assertTrue(logs("MobileAds").contains("app open ad YOUR_ADMOB_APP_OPEN_UNIT_ID loaded"));
        controller.pause();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(activity.game.appConfig.get(GameConfig.class).appOpenAdsDuration));
        controller.resume();
        frames();
        assertTrue(logs("MobileAds").contains("app open ad YOUR_ADMOB_APP_OPEN_UNIT_ID shown"));
    }

    @Test
    public void p8PaidPurchaseReachesTheCallbackAndItsRevenueAdjust() throws Exception {
        start(null);
        // The paid price, in USD with 499, and the factor 0.63 passed to logPurchase match the
        // logged revenue 3.14, as 4.99 × 0.63 = 3.1437.
        PurchaseManagerGoogleBilling.setPaid("USD", 499);
        // Files, the skin manager, the purchase handler and the socket's connected flag are set up
        // by hand before purchasing.
        Gdx.files = new HeadlessFiles();
        new SkinManager(activity.game);
        activity.game.iap = new PurchaseHandler(activity.game);
        set(activity.game.socketClient, app.socket.SocketClient.class, "connected", true);
        final List<Transaction> bought = new ArrayList<>();
        activity.game.iap.purchase("bounce.bobby.garden.carrot.harvest.premium", new PurchaseHandler.PurchaseCallback() {
            public void onPurchase(Transaction transaction) {
                bought.add(transaction);
            }

            public void onRestore(Transaction[] transactions) {
            }

            public void onError(Throwable throwable) {
            }
        });
        frames();
        assertTrue(activity.game.iap.installed);
        assertEquals(1, bought.size());
        // Logs the bought transaction with a token and factor; the Adjust line must carry the
        // computed revenue, the currency and the transaction's order id.
        activity.logPurchase("tok", 0.63f, bought.get(0));
        assertTrue(logs("Adjust"), logs("Adjust").contains("event tok revenue=3.14") && logs("Adjust").contains("USD orderId=" + bought.get(0).getOrderId()));
    }

    @Test
    public void p9EventsAndClicksReachFirebase() throws Exception {
        start(null);
        // Each logger-hub call and the click tracker's click on an actor named "play" must show up
        // as a line in the FirebaseAnalytics log; the exception goes to the FirebaseCrashlytics
        // log.
        activity.game.loggerHub.logPairs("level_start", "level", 3);
        activity.game.loggerHub.logProperty("lastPlay", "w0_p0_0");
        activity.game.loggerHub.setUserId("user-7");
        activity.game.loggerHub.logException(new IllegalStateException("boom"), "method", "load");
        Actor play = new Actor();
        play.setName("play");
        InputEvent event = new InputEvent();
        event.setListenerActor(play);
        new ClickTracker(true) {
            @Override
            public void onClick(InputEvent event, float x, float y) {
            }
        }.clicked(event, 0, 0);
        String analytics = logs("FirebaseAnalytics");
        assertTrue(analytics, analytics.contains("event level_start {level=3}") && analytics.contains("user property lastPlay=w0_p0_0")
                && analytics.contains("user id user-7") && analytics.contains("event button_click {button=play}"));
        assertTrue(logs("FirebaseCrashlytics").contains("boom"));
    }

    @Test
    public void p10RateRequestRunsTheReviewFlowThenPostsTheToast() throws Exception {
        start(null);
        // Only the main looper is idled here, not frames(), so the single runnable posted back to
        // the game stays queued and can be counted.
        activity.game.flushStore();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(logs("ReviewManager").contains("review flow shown"));
        assertEquals(1, activity.getRunnables().size);
    }

    @Test
    public void p11HiddenFieldFeedsTheWidgetAndKeyboardOpens() throws Exception {
        start(null);
        final List<String> seen = new ArrayList<>();
        DisableableWidget widget = new DisableableWidget() {
            @Override
            public void onShow() {
                seen.add("shown");
            }

            @Override
            public void onInputChanged(String text) {
                seen.add(text);
            }
        };
        // The overlay shows the hidden text field, the second child of the root layout, with the
        // starting text. Appending to it feeds the combined text to the widget. Keyboard height
        // 800 triggers onShow, and height 0 hides the field again and sets the overlay's alpha to
        // 0.
        activity.game.overlay.show(widget, "Bob");
        frames();
        EditText field = (EditText) activity.rootLayout.getChildAt(1);
        assertEquals(View.VISIBLE, field.getVisibility());
        field.append("by");
        frames();
        activity.onKeyboardChanged(800, 1);
        frames();
        assertEquals(List.of("Bob", "Bobby", "shown"), seen);
        activity.onKeyboardChanged(0, 1);
        frames();
        assertEquals(View.GONE, field.getVisibility());
        assertEquals(0, activity.game.overlay.getColor().a, 0);
    }
}
