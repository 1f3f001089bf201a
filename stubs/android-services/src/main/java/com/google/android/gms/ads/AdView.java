// Stand-in for Google Mobile Ads' AdView: a banner view whose test ad loads as TestAds describes;
// a loaded banner that is visible makes an impression and a paid event.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;
import android.view.View;

public class AdView extends View {
    private String adUnitId;
    private AdSize adSize;
    private AdListener adListener;
    private OnPaidEventListener paidListener;
    private boolean destroyed;

    public AdView(Context context) {
        super(context);
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
    }

    public void setAdListener(AdListener listener) {
        this.adListener = listener;
    }

    public void setOnPaidEventListener(OnPaidEventListener listener) {
        this.paidListener = listener;
    }

    public void loadAd(AdRequest request) {
        TestAds.post(new Runnable() {
            @Override
            public void run() {
                if (destroyed) return;
                LoadAdError error = TestAds.loadError(adUnitId);
                if (error != null) {
                    Log.i(TestAds.TAG, "banner " + adUnitId + " failed to load: " + error);
                    if (adListener != null) adListener.onAdFailedToLoad(error);
                    return;
                }
                Log.i(TestAds.TAG, "banner " + adUnitId + " " + adSize + " loaded");
                if (adListener != null) adListener.onAdLoaded();
                if (getVisibility() == VISIBLE) {
                    Log.i(TestAds.TAG, "banner " + adUnitId + " impression");
                    if (adListener != null) adListener.onAdImpression();
                    if (paidListener != null) paidListener.onPaidEvent(TestAds.impressionValue());
                }
            }
        });
    }

    public void pause() {
        Log.i(TestAds.TAG, "banner " + adUnitId + " paused");
    }

    public void resume() {
        Log.i(TestAds.TAG, "banner " + adUnitId + " resumed");
    }

    public void destroy() {
        destroyed = true;
        Log.i(TestAds.TAG, "banner " + adUnitId + " destroyed");
    }
}
