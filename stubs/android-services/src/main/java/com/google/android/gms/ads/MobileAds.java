// Stand-in for Google Mobile Ads' MobileAds: initialization reads the app id from the manifest's
// meta-data com.google.android.gms.ads.APPLICATION_ID (missing, it throws as the real SDK does)
// and reports completion on the main looper.
package com.google.android.gms.ads;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

public class MobileAds {
    private static RequestConfiguration requestConfiguration = new RequestConfiguration.Builder().build();

    public static void initialize(Context context, final OnInitializationCompleteListener listener) {
        String appId = null;
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (info.metaData != null) appId = info.metaData.getString("com.google.android.gms.ads.APPLICATION_ID");
        } catch (PackageManager.NameNotFoundException ignored) {
        }
        if (appId == null) throw new IllegalStateException("Missing application ID for Mobile Ads in the manifest");
        Log.i(TestAds.TAG, "initialize " + appId);
        TestAds.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) listener.onInitializationComplete(new InitializationStatus() {
                });
            }
        });
    }

    public static void setRequestConfiguration(RequestConfiguration configuration) {
        requestConfiguration = configuration;
        Log.i(TestAds.TAG, "request configuration " + configuration);
    }
}
