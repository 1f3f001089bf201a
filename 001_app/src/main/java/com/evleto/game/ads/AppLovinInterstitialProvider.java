/*
 * Adapts an AppLovin MAX interstitial to the game's AdProvider contract. isLoaded, load and show
 * delegate to the MaxInterstitialAd built in the constructor. MAX listener events are turned into
 * the base class's onLoaded, onFail and onDismissed notifications, plus a result code on the
 * callback saved by the last show. A normal close reports 1 and a display failure reports 3.
 */
package com.evleto.game.ads;

import android.app.Activity;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxInterstitialAd;

import ads.AdCallback;
import ads.AdProvider;

public class AppLovinInterstitialProvider extends AdProvider implements MaxAdListener {
    private Activity activity;
    private String adUnitId;
    private AdCallback callback;

    private MaxInterstitialAd interstitialAd;

    public AppLovinInterstitialProvider(Activity activity, String adUnitId, MaxAdRevenueListener revenueListener)
    {
        this.adUnitId = adUnitId;
        this.activity = activity;
        // Both listeners are attached once here, so every impression's revenue goes to the revenue
        // listener passed in.
        interstitialAd = new MaxInterstitialAd(adUnitId, activity);
        interstitialAd.setListener(this);
        interstitialAd.setRevenueListener(revenueListener);
    }

    @Override
    public boolean isLoaded()
    {
        return interstitialAd.isReady();
    }

    @Override
    public void load()
    {
        interstitialAd.loadAd();
    }

    @Override
    public void show(AdCallback callback)
    {
        // Saved before showAd so that the listener events of this showing reach this caller; it
        // stays set until the next show replaces it.
        this.callback = callback;
        interstitialAd.showAd();
    }

    // MaxAdListener implementations
    @Override
    public void onAdLoaded(final MaxAd maxAd) {
        // Interstitial ad is ready to show. 'interstitialAd.isReady()' now returns 'true'
        onLoaded(adUnitId);
    }

    /**
     * The SDK's adUnitId parameter shadows the field here, so onFail receives the id MAX reports.
     */
    @Override
    public void onAdLoadFailed(final String adUnitId, final MaxError error) {
        // Interstitial ad failed to load
        onFail(adUnitId);
    }

    @Override
    public void onAdDisplayFailed(final MaxAd maxAd, final MaxError error) {
        // Interstitial ad failed to display.
        onDismissed(adUnitId);
        if (callback != null) {
            callback.onResult(3);
        }
    }

    @Override
    public void onAdDisplayed(final MaxAd maxAd) {

    }

    @Override
    public void onAdClicked(final MaxAd maxAd) {

    }

    @Override
    public void onAdHidden(final MaxAd maxAd) {
        // After the ad is hidden, onDismissed is reported for this unit before the callback runs.
        onDismissed(adUnitId);

        if (callback != null) {
            callback.onResult(1);
        }
    }
}
