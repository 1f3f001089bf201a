// Part of the AppLovin MAX stand-in (the real SDK's common base is internal): one full-screen unit
// with plain, deterministic test ads. Callbacks are posted to the main looper. A load fills for
// any non-empty unit id (code 204 "No Fill" for an empty one); showing a loaded ad reports
// displayed, revenue 0.001 USD from network "AppLovin", the format's own events and hidden, and
// the unit must load again; showing with none loaded fails to display (code -24).
package com.applovin.mediation.ads;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxError;

abstract class MaxFullscreenAd implements MaxAd {
    static final String TAG = "AppLovinMAX";
    private final String adUnitId;
    private final MaxAdFormat format;
    private MaxAdListener listener;
    private MaxAdRevenueListener revenueListener;
    private boolean ready;

    MaxFullscreenAd(String adUnitId, MaxAdFormat format) {
        this.adUnitId = adUnitId;
        this.format = format;
    }

    void setAdListener(MaxAdListener listener) {
        this.listener = listener;
    }

    public void setRevenueListener(MaxAdRevenueListener listener) {
        this.revenueListener = listener;
    }

    public boolean isReady() {
        return ready;
    }

    public void loadAd() {
        post(new Runnable() {
            @Override
            public void run() {
                if (adUnitId == null || adUnitId.isEmpty()) {
                    Log.i(TAG, format.getLabel() + " " + adUnitId + " failed to load");
                    if (listener != null) listener.onAdLoadFailed(adUnitId, error(204, "No Fill"));
                    return;
                }
                ready = true;
                Log.i(TAG, format.getLabel() + " " + adUnitId + " loaded");
                if (listener != null) listener.onAdLoaded(MaxFullscreenAd.this);
            }
        });
    }

    public void showAd() {
        post(new Runnable() {
            @Override
            public void run() {
                if (!ready) {
                    Log.i(TAG, format.getLabel() + " " + adUnitId + " failed to display: not ready");
                    if (listener != null) listener.onAdDisplayFailed(MaxFullscreenAd.this, error(-24, "No ad is ready"));
                    return;
                }
                ready = false;
                Log.i(TAG, format.getLabel() + " " + adUnitId + " displayed");
                if (listener != null) listener.onAdDisplayed(MaxFullscreenAd.this);
                if (revenueListener != null) revenueListener.onAdRevenuePaid(MaxFullscreenAd.this);
                whileShown(listener);
                Log.i(TAG, format.getLabel() + " " + adUnitId + " hidden");
                if (listener != null) listener.onAdHidden(MaxFullscreenAd.this);
            }
        });
    }

    /** The format's own events between displayed and hidden. */
    void whileShown(MaxAdListener listener) {
    }

    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    private static MaxError error(final int code, final String message) {
        return new MaxError() {
            @Override
            public String toString() {
                return code + " " + message;
            }
        };
    }

    @Override
    public MaxAdFormat getFormat() {
        return format;
    }

    @Override
    public String getAdUnitId() {
        return adUnitId;
    }

    @Override
    public String getNetworkName() {
        return "AppLovin";
    }

    @Override
    public String getPlacement() {
        return null;
    }

    @Override
    public double getRevenue() {
        return 0.001;
    }
}
