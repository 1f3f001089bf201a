package com.evleto.game;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.appopen.AppOpenAd;

import java.util.Date;

/**
 * Holds at most one app open ad. It reloads after each show or failure, and treats an ad older
 * than four hours as unavailable.
 */
public class AppOpenAdManager {

    private AppOpenAd appOpenAd = null;
    private boolean isLoading = false;
    private boolean isShowingAd = false;
    private long loadTimeMillis = 0;

    public interface AdFinishedCallback
    {
        void onAdFinished(boolean success);
    }

    private boolean isAdAvailable() {
        // A loaded ad counts as expired after four hours.
        return appOpenAd != null && wasLoadedWithin(4);
    }

    private void showAdIfAvailable(
            final Activity activity,
            final AdFinishedCallback callback) {
        // If the app open ad is already showing, do not show the ad again.
        if (isShowingAd) {
            // The callback is not invoked in this case, so the caller's continuation does not run.
            Log.d("AppOpenAdManager", "The app open ad is already showing.");
            return;
        }

        // If the app open ad is not available yet, invoke the callback then load the ad.
        if (!isAdAvailable()) {
            Log.d("AppOpenAdManager", "The app open ad is not ready yet.");
            // The caller is told right away; loading then starts in the background for the next
            // attempt.
            callback.onAdFinished(false);
            loadAd(activity);
            return;
        }

        Log.d("AppOpenAdManager", "Will show ad.");
        // The callback is set before show so that both dismissal and show failure clear the ad and
        // queue the next load.
        appOpenAd.setFullScreenContentCallback(
                new FullScreenContentCallback() {
                    @Override
                    public void onAdDismissedFullScreenContent() {
                        // Called when fullscreen content is dismissed.
                        // Set the reference to null so isAdAvailable() returns false.
                        appOpenAd = null;
                        isShowingAd = false;

                        Log.d("AppOpenAdManager", "onAdDismissedFullScreenContent.");
                        callback.onAdFinished(true);
                        loadAd(activity);
                    }

                    @Override
                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                        // Called when fullscreen content failed to show.
                        // Set the reference to null so isAdAvailable() returns false.
                        appOpenAd = null;
                        isShowingAd = false;

                        Log.d("AppOpenAdManager", "onAdFailedToShowFullScreenContent: " + adError.getMessage());
                        callback.onAdFinished(false);
                        loadAd(activity);
                    }

                    @Override
                    public void onAdShowedFullScreenContent() {
                        // Called when fullscreen content is shown.
                        Log.d("AppOpenAdManager", "onAdShowedFullScreenContent.");
                    }
                });
        // The flag is set before show, so a second call while the ad is on screen returns early.
        isShowingAd = true;
        appOpenAd.show(activity);
    }

    /** Check if ad was loaded less than n hours ago. */
    private boolean wasLoadedWithin(long numHours) {
        // With 4 hours the limit is 14,400,000 ms. The initial loadTimeMillis of 0 never matters,
        // because appOpenAd is still null then.
        long dateDifference = (new Date()).getTime() - loadTimeMillis;
        long numMilliSecondsPerHour = 3600000;
        return (dateDifference < (numMilliSecondsPerHour * numHours));
    }

    public void loadAd(Context context)
    {
        // Do not load ad if there is an unused ad or one is already loading.
        if (isLoading || isAdAvailable()) {
            return;
        }

        isLoading = true;
        AdRequest request = new AdRequest.Builder().build();
        AppOpenAd.load(
                context, "YOUR_ADMOB_APP_OPEN_UNIT_ID", request,
                new AppOpenAd.AppOpenAdLoadCallback() {
                    @Override
                    public void onAdLoaded(AppOpenAd ad) {
                        // Called when an app open ad has loaded.
                        appOpenAd = ad;
                        appOpenAd.setImmersiveMode(true);
                        isLoading = false;
                        loadTimeMillis = (new Date()).getTime();
                        Log.d("AppOpenAdManager", "onAdLoaded.");
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        // Called when an app open ad has failed to load.
                        isLoading = false;
                        Log.d("AppOpenAdManager", "onAdFailedToLoad: " + loadAdError.getMessage());
                    }
                });
    }

    public void showAd(final Activity activity, final Runnable onFinished)
    {
        showAdIfAvailable(
                activity,
                new AdFinishedCallback()
                {
                    @Override
                    public void onAdFinished(boolean shown)
                    {
                        // Runs only after an ad was shown and dismissed, not when it was
                        // unavailable, failed to show, or already showing.
                        if (onFinished != null && shown)
                        {
                            onFinished.run();
                        }
                    }
                });
    }
}
