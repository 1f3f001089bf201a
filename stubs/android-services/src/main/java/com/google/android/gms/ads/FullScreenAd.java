// Part of the Google Mobile Ads stand-in (the real SDK's common base of AppOpenAd, InterstitialAd
// and RewardedAd is internal): one ad that can be shown once. Showing it reports shown, paid,
// the ad's own work (a reward) and dismissed on the main looper; a second show fails.
package com.google.android.gms.ads;

import android.util.Log;

public abstract class FullScreenAd {
    final String kind;
    final String unitId;
    private boolean shown;
    private FullScreenContentCallback callback;
    private OnPaidEventListener paidListener;

    protected FullScreenAd(String kind, String unitId) {
        this.kind = kind;
        this.unitId = unitId;
    }

    public void setFullScreenContentCallback(FullScreenContentCallback callback) {
        this.callback = callback;
    }

    public void setOnPaidEventListener(OnPaidEventListener listener) {
        this.paidListener = listener;
    }

    protected void present(final Runnable whileShown) {
        TestAds.post(new Runnable() {
            @Override
            public void run() {
                if (shown) {
                    Log.i(TestAds.TAG, kind + " " + unitId + " failed to show: already shown");
                    if (callback != null) callback.onAdFailedToShowFullScreenContent(new AdError(1, "The ad has already been shown"));
                    return;
                }
                shown = true;
                Log.i(TestAds.TAG, kind + " " + unitId + " shown");
                if (callback != null) callback.onAdShowedFullScreenContent();
                if (paidListener != null) paidListener.onPaidEvent(TestAds.impressionValue());
                if (whileShown != null) whileShown.run();
                Log.i(TestAds.TAG, kind + " " + unitId + " dismissed");
                if (callback != null) callback.onAdDismissedFullScreenContent();
            }
        });
    }
}
