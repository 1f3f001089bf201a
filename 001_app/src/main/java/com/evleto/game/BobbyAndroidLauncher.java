/*
 * Android host activity for the game: it builds the GameApp, then in onCreate wires billing, the
 * message handler, AdMob paid events and the app open ad manager. loadPrimaryAds and
 * loadSecondaryAds read the remote mediationType setting once and decide whether interstitial and
 * rewarded slots come from the base class, from AppLovin MAX providers, or both. MAX impressions
 * reach onAdRevenuePaid, which reports them to Firebase and Adjust, while AdMob paid events go to
 * Adjust through onPaidEvent. onPause and onResume share pausedAt to time how long the player was
 * away before an app open ad is requested. Purchases and custom events are forwarded to Adjust,
 * with every exception swallowed.
 */
package com.evleto.game;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.view.Display;
import android.widget.RelativeLayout;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustAdRevenue;
import com.adjust.sdk.AdjustEvent;
import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.sdk.AppLovinSdk;
import com.applovin.sdk.AppLovinSdkConfiguration;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.pay.Transaction;
import com.badlogic.gdx.pay.android.googlebilling.PurchaseManagerGoogleBilling;
import com.badlogic.gdx.utils.ObjectMap;
import com.evleto.game.ads.AppLovinInterstitialProvider;
import com.evleto.game.ads.AppLovinRewardedProvider;
import com.zalnerex.bobby.carrot.socket.MessageListener;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdValue;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.tasks.Task;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.unity3d.ads.metadata.MetaData;

import app.game.core.main.GameApp;
import app.config.GameConfig;
import app.save.GameProgress;
import app.ui.popup.ToastLabel;
import app.host.GameActivity;
import app.host.LaunchConfig;
import app.ads.BannerConfig;

import java.util.concurrent.TimeUnit;

public class BobbyAndroidLauncher extends GameActivity<GameApp> implements MessageListener, MaxAdRevenueListener {
    /**
     * Written from a background thread by fetchAdvertisingId; stays null until a lookup succeeds.
     */
    private String advertisingId;
    /**
     * Created and given its first load in onCreate; showAd relies on it being set by then.
     */
    private AppOpenAdManager appOpenAd;
    /**
     * Cached mediationType from the app config. -1 means it has not been read yet, so whichever of
     * loadPrimaryAds or loadSecondaryAds runs first fills it, and later config changes are not
     * picked up.
     */
    private int mediationType = -1;
    /** When the activity last went to the background (elapsed realtime), -1 before that. */
    private long pausedAt = -1;

    private AdSize getAdaptiveBannerSize() {
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);
        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;
        // Pixels divided by density give the width in dp that the adaptive banner call expects;
        // for example 1080 px at density 2.75 gives 392.7, truncated to 392.
        int adWidth = (int) (widthPixels / density);
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }

    /**
     * Looks up the advertising id off the main thread because the Play services call blocks. With
     * checkPending true, a found id is also pushed to game.messageHandler, so a caller that
     * earlier got null from getAdvertId still receives it.
     */
    private void fetchAdvertisingId(boolean checkPending)
    {
        AsyncTask.execute(new Runnable() {
            @Override
            public void run() {
                AdvertisingIdClient.Info adInfo = null;
                try {
                    adInfo = AdvertisingIdClient.getAdvertisingIdInfo(getApplicationContext());
                } catch (GooglePlayServicesNotAvailableException e) {
                    e.printStackTrace();
                    adInfo = null;
                    // Google Play services is not available entirely.
                } catch (GooglePlayServicesRepairableException e) {
                    e.printStackTrace();
                    adInfo = null;
                    // Encountered a recoverable error connecting to Google Play services.
                } catch (Exception e) {
                    e.printStackTrace();
                    adInfo = null;
                }
                // If every lookup above failed, adInfo is null and the exception thrown by getId
                // is caught below, leaving advertisingId unchanged.
                try {
                    advertisingId = adInfo.getId();
                    if (checkPending && advertisingId != null) {
                        game.messageHandler.updateAdvertisingId(advertisingId);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void loadPrimaryAds() {

        if (mediationType == -1)
        {
            mediationType = game.appConfig.getInt("mediationType", 0);
        }

        // 0 - admob and applovin
        // 1 - applovin only
        // 2 - admob only
        if (mediationType == 0 || mediationType == 2) {
            super.loadPrimaryAds();
        } else {
            // Without AdMob the interstitial list is emptied, so the AppLovin provider added below
            // is the only one left.
            game.adManager.clearInterstitials();
        }
        // Types 0 and 1 both add the MAX interstitial; with type 0 it sits alongside whatever the
        // base class loaded.
        if (mediationType == 0 || mediationType == 1) {
            // applovin interstitial
            game.adManager.addInterstitial(new AppLovinInterstitialProvider(this, "YOUR_APPLOVIN_INTERSTITIAL_UNIT_ID", this));
        }
    }

    @Override
    public void loadSecondaryAds() {
        if (mediationType == -1)
        {
            mediationType = game.appConfig.getInt("mediationType", 0);
        }

        // 0 - admob and applovin
        // 1 - applovin only
        // 2 - admob only
        if (mediationType == 0 || mediationType == 2) {
            super.loadSecondaryAds();
        } else {
            // Same rule as loadPrimaryAds for rewarded slots: without AdMob the reward list is
            // emptied, so only the AppLovin rewarded provider remains.
            game.adManager.clearRewards();
        }
        if (mediationType == 0 || mediationType == 1) {
            game.adManager.addReward(new AppLovinRewardedProvider(this, "YOUR_APPLOVIN_REWARDED_UNIT_ID", this));
        }
    }

    @Override
    protected void onPreCreate()
    {
        super.onPreCreate();

        // Unity Ads metadata gets GDPR consent set to true before the game starts; any failure is
        // ignored.
        try {
            MetaData metaData = new MetaData(this);
            metaData.set("gdpr.consent", true);
            metaData.commit();
        }
        catch (Exception e)
        {

        }

        try {
            // AppLovin is switched to MAX mediation before it is initialized. The init listener
            // does nothing, and an exception is dropped so startup goes on.
            AppLovinSdk.getInstance(this).setMediationProvider("max");
            AppLovinSdk.initializeSdk(this, new AppLovinSdk.SdkInitializationListener() {
                @Override
                public void onSdkInitialized(final AppLovinSdkConfiguration configuration)
                {
                }
            } );
        }
        catch (Exception ignored)
        {

        }
    }

    @Override
    protected void onReviewFinished(Task<ReviewInfo> request, Task<Void> flow)
    {
        try {
            // The toast is posted to the libGDX thread because ToastLabel is game UI. It shows
            // whatever the review outcome, since neither task is inspected.
            Gdx.app.postRunnable(new Runnable() {
                @Override
                public void run() {
                    ToastLabel.show("Thank you for your support.");
                }
            });
        }
        catch (Exception ignored)
        {

        }
    }

    @Override
    public GameApp createGame() {
        return new GameApp();
    }

    @Override
    public void logPurchase(String productId, float price, Transaction transaction)
    {
        try {
            AdjustEvent event = new AdjustEvent(productId);
            event.setOrderId(transaction.getOrderId());
            event.addCallbackParameter("identifier", transaction.getIdentifier());
            // Worked example: price 1.0 and a purchase cost of 499 give 1.0 * 499 / 100 = 4.99 in
            // the transaction's currency.
            event.setRevenue(price*transaction.getPurchaseCost() / (float) 100.0, transaction.getPurchaseCostCurrency());
            Adjust.trackEvent(event);
        }
        catch (Exception ignored)
        {

        }
    }

    @Override
    public void showAd(final Runnable onFinished) {
        // The ad is shown on this activity, so the call is posted to the UI thread. Through
        // AppOpenAdManager, onFinished runs only when an ad was actually shown and then dismissed,
        // not when none was ready or it failed to show.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                appOpenAd.showAd(BobbyAndroidLauncher.this, onFinished);
            }
        });
    }

    @Override
    public void trackEvent(String name, ObjectMap<String, Object> values)
    {
        try {
            AdjustEvent event = new AdjustEvent(name);
            // Null values are skipped and the rest are sent as their toString text; a null map
            // sends the bare event.
            if (values != null) {
                ObjectMap.Keys<String> keys = values.keys();
                while (keys.hasNext) {
                    String key = keys.next();
                    Object value = values.get(key);
                    if (value == null) {
                        continue;
                    }
                    event.addCallbackParameter(key, value.toString());
                }
            }
            Adjust.trackEvent(event);
        }
        catch (Exception ignored)
        {

        }
    }

    @Override
    public String getHash() {
        return super.getHash();
    }

    @Override
    public String getAdvertId() {
        if (advertisingId != null)
        {
            return advertisingId;
        }
        // The first call returns null and starts a fetch that later pushes the id through
        // game.messageHandler.updateAdvertisingId.
        fetchAdvertisingId(true);
        return null;
    }

    @Override
    public void onAdRevenuePaid(final MaxAd maxAd) {
        // Each MAX impression is reported twice, as a Firebase ad_impression event and as Adjust
        // ad revenue, both labelled USD whatever the network.
        double revenue = maxAd.getRevenue();

        Bundle params = new Bundle();
        params.putString("ad_platform", "appLovin");
        params.putString("ad_source", maxAd.getNetworkName());
        params.putString("ad_format", maxAd.getFormat().getLabel());
        params.putString("ad_unit_name", maxAd.getAdUnitId());
        params.putDouble("value", revenue);
        params.putString("currency", "USD");
        FirebaseAnalytics.getInstance(this).logEvent("ad_impression", params);

        AdjustAdRevenue adjustAdRevenue = new AdjustAdRevenue("applovin_max_sdk");
        adjustAdRevenue.setRevenue(maxAd.getRevenue(), "USD");
        adjustAdRevenue.setAdRevenueNetwork(maxAd.getNetworkName());
        adjustAdRevenue.setAdRevenueUnit(maxAd.getAdUnitId());
        adjustAdRevenue.setAdRevenuePlacement(maxAd.getPlacement());
        Adjust.trackAdRevenue(adjustAdRevenue);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        // Everything below uses game and adView, so it runs after super.onCreate. Registering the
        // listener makes the banner's paid events come back to onPaidEvent.
        super.onCreate(savedInstanceState);

        if (adView != null) {
            adView.setOnPaidEventListener(this);
        }

        game.purchaseManager.setDelegate(new PurchaseManagerGoogleBilling(this));

        game.messageHandler.setListener(this);

        // Prefetch without pushing, so later getAdvertId calls can return the id directly.
        fetchAdvertisingId(false);

        appOpenAd = new AppOpenAdManager();
        // Loading starts now so that an app open ad may already be cached when onResume first asks
        // for one.
        appOpenAd.loadAd(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // elapsedRealtime is monotonic and keeps counting during sleep, so changes to the wall
        // clock cannot skew the time away.
        pausedAt = SystemClock.elapsedRealtime();
    }

    /**
     * Back from the background, a returning player (appOpenAdsSessionCount launches or more) who
     * was away appOpenAdsDuration seconds or longer gets the app open ad, when it is enabled.
     */
    @Override
    protected void onResume() {
        super.onResume();
        // Skips the resume that follows creation, when no pause has happened yet.
        if (pausedAt < 0) return;
        GameConfig config = game.appConfig.get(GameConfig.class);
        // Worked example: with appOpenAdsDuration 30 the threshold is 30000 ms; paused at 100000
        // and resumed at 135000 gives 35000, which passes if launchCount has also reached
        // appOpenAdsSessionCount.
        if (config.appOpenAdsEnabled && SystemClock.elapsedRealtime() - pausedAt >= config.appOpenAdsDuration * 1000L
                && game.preferences.getRecord("player_pref", GameProgress.class).launchCount >= config.appOpenAdsSessionCount) {
            game.messageHandler.showOpenAppAds(null);
        }
    }

    @Override
    public void onPaidEvent(AdValue adValue) {
        super.onPaidEvent(adValue);
        AdjustAdRevenue adjustAdRevenue = new AdjustAdRevenue("admob_sdk");
        // Micros to currency units: 2500000 micros become 2.5 in the currency the ad reports.
        adjustAdRevenue.setRevenue(adValue.getValueMicros()/1000000.0, adValue.getCurrencyCode());
        Adjust.trackAdRevenue(adjustAdRevenue);
    }

    @Override
    public void setAppConfig(LaunchConfig config)
    {
        BannerConfig settings = config.settings;

        settings.keepAlive = true;

        settings.bannerUnit = "YOUR_ADMOB_BANNER_UNIT_ID";

        settings.interstitialUnits = new String[]{
                "YOUR_ADMOB_INTERSTITIAL_UNIT_ID",
        };

        settings.rewardUnits = new String[]{
                "YOUR_ADMOB_REWARDED_UNIT_ID",
        };

        settings.emptyUnits = new String[]{
                "YOUR_TEST_DEVICE_ID",
        };

        // Computed from the current display width, so the banner spans the screen in the
        // orientation at launch.
        settings.adSize = getAdaptiveBannerSize();

        config.config.useImmersiveMode = true;

        // The banner wraps its content and is anchored at the bottom center of the parent layout.
        config.settings.layoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        config.settings.layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        config.settings.layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);

        config.fetchAndActivate = true;
        // Remote config is fetched and activated at launch, but refetched no more often than every
        // 6 hours, which is 21600 seconds.
        config.minimumFetchInterval = TimeUnit.HOURS.toSeconds(6);
    }
}
