/*
 * Adapts an AppLovin MAX rewarded ad to AdProvider. isLoaded, load and show delegate to the
 * MaxRewardedAd obtained for the unit id. Listener events become onLoaded, onFail and onDismissed
 * plus result codes on the callback saved by show. The rewarded flag, reset on every show, links
 * onUserRewarded to onAdHidden: a granted reward reports 3, while a close without it or a display
 * failure reports 2.
 */
package com.evleto.game.ads;

import android.app.Activity;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;
import com.applovin.mediation.ads.MaxRewardedAd;

import ads.AdCallback;
import ads.AdProvider;

public class AppLovinRewardedProvider extends AdProvider implements MaxRewardedAdListener {
    private final Activity activity;
    private String adUnitId;
    private AdCallback callback;

    private MaxRewardedAd rewardedAd;
    /**
     * Set only by onUserRewarded and cleared by show, so it always refers to the current showing.
     */
    private boolean rewarded = false;

    public AppLovinRewardedProvider(Activity activity, String adUnitId, MaxAdRevenueListener revenueListener)
    {
        this.adUnitId = adUnitId;
        this.activity = activity;
        rewardedAd = MaxRewardedAd.getInstance(adUnitId, activity);
        rewardedAd.setListener(this);
        rewardedAd.setRevenueListener(revenueListener);
    }

    @Override
    public boolean isLoaded()
    {
        return rewardedAd.isReady();
    }

    @Override
    public void load()
    {
        rewardedAd.loadAd();
    }

    @Override
    public void show(AdCallback callback)
    {
        this.callback = callback;
        // Reset here so that a reward earned in an earlier showing cannot suppress the 2 that
        // onAdHidden reports for this one.
        rewarded = false;
        rewardedAd.showAd();
    }

    // MaxAdListener implementations
    @Override
    public void onAdLoaded(final MaxAd maxAd) {
        // Rewarded ad is ready to show. 'rewardedAd.isReady()' now returns 'true'
        onLoaded(adUnitId);
    }

    /**
     * The SDK's adUnitId parameter shadows the field here, so onFail receives the id MAX reports.
     */
    @Override
    public void onAdLoadFailed(final String adUnitId, final MaxError error) {
        // Rewarded ad failed to load
        onFail(adUnitId);
    }

    @Override
    public void onAdDisplayFailed(final MaxAd maxAd, final MaxError error) {
        // Rewarded ad failed to display.
        onDismissed(adUnitId);

        if (callback != null) {
            callback.onResult(2);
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
        // The base class is told of the dismissal on every close, whether or not a reward was
        // earned.
        onDismissed(adUnitId);

        // Closed without earning the reward.
        if (!rewarded) {
            if (callback != null) {
                callback.onResult(2);
            }
        }
    }

    @Override
    public void onRewardedVideoStarted(final MaxAd ad)
    {

    }

    @Override
    public void onRewardedVideoCompleted(final MaxAd ad)
    {

    }

    @Override
    public void onUserRewarded(final MaxAd ad, final MaxReward reward)
    {
        // Marked before the callback so that a later onAdHidden for this showing does not also
        // report 2.
        rewarded = true;
        if (callback != null)
        {
            callback.onResult(3);
        }
    }
}
