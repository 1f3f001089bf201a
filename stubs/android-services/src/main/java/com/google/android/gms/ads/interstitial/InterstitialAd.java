// Stand-in for Google Mobile Ads' InterstitialAd: a test ad that loads and shows as TestAds describes.
package com.google.android.gms.ads.interstitial;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenAd;
import com.google.android.gms.ads.TestAds;

public class InterstitialAd extends FullScreenAd {
    private InterstitialAd(String unitId) {
        super("interstitial", unitId);
    }

    public static void load(Context context, String unitId, AdRequest request, InterstitialAdLoadCallback callback) {
        TestAds.load(new InterstitialAd(unitId), callback);
    }

    public void show(Activity activity) {
        present(null);
    }
}
