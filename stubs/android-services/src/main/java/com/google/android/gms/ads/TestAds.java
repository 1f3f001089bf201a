// Part of the Google Mobile Ads stand-in (no such class in the real SDK): the plain, deterministic
// behaviour of its test ads. Every callback is posted to the main looper, as the real SDK delivers
// them. A load succeeds for any non-empty unit id and fails with code 1 for an empty one; each
// impression pays 1000 micros (0.001 USD). A rewarded ad is watched to the end unless a test calls
// setUserCompletesVideo(false).
package com.google.android.gms.ads;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public final class TestAds {
    public static final String TAG = "MobileAds";
    private static boolean userCompletesVideo = true;

    private TestAds() {
    }

    public static void setUserCompletesVideo(boolean completes) {
        userCompletesVideo = completes;
    }

    public static boolean userCompletesVideo() {
        return userCompletesVideo;
    }

    public static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    /** The error a load of this unit ends with, or null when it fills. */
    public static LoadAdError loadError(String unitId) {
        return unitId == null || unitId.isEmpty() ? new LoadAdError(1, "Invalid request: empty ad unit id") : null;
    }

    public static AdValue impressionValue() {
        return new AdValue(1000, "USD");
    }

    /** Loads a full-screen ad of this unit and reports to the callback on the main looper. */
    public static <T extends FullScreenAd> void load(final T ad, final AdLoadCallback<T> callback) {
        post(new Runnable() {
            @Override
            public void run() {
                LoadAdError error = loadError(ad.unitId);
                if (error != null) {
                    Log.i(TAG, ad.kind + " " + ad.unitId + " failed to load: " + error);
                    callback.onAdFailedToLoad(error);
                } else {
                    Log.i(TAG, ad.kind + " " + ad.unitId + " loaded");
                    callback.onAdLoaded(ad);
                }
            }
        });
    }
}
