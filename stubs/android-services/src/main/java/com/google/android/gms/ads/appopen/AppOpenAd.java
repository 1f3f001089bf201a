// Stand-in for Google Mobile Ads' AppOpenAd: a test ad that loads and shows as TestAds describes.
package com.google.android.gms.ads.appopen;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdLoadCallback;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenAd;
import com.google.android.gms.ads.TestAds;

public class AppOpenAd extends FullScreenAd {
    private AppOpenAd(String unitId) {
        super("app open ad", unitId);
    }

    public static void load(Context context, String unitId, AdRequest request, AppOpenAdLoadCallback callback) {
        TestAds.load(new AppOpenAd(unitId), callback);
    }

    public void setImmersiveMode(boolean immersive) {
    }

    public void show(Activity activity) {
        present(null);
    }

    public abstract static class AppOpenAdLoadCallback extends AdLoadCallback<AppOpenAd> {
    }
}
