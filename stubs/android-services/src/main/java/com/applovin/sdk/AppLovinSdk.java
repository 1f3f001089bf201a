// Stand-in for AppLovin's AppLovinSdk: initialization reads the SDK key from the manifest's
// meta-data applovin.sdk.key, writes it and the mediation provider to the log (tag "AppLovinSdk")
// and reports completion on the main looper.
package com.applovin.sdk;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class AppLovinSdk {
    private static final String TAG = "AppLovinSdk";
    private static AppLovinSdk instance;

    public interface SdkInitializationListener {
        void onSdkInitialized(AppLovinSdkConfiguration configuration);
    }

    public static synchronized AppLovinSdk getInstance(Context context) {
        if (instance == null) instance = new AppLovinSdk();
        return instance;
    }

    /**
     * Only logs here; the AppLovin SDK stores the provider it is given.
     */
    public void setMediationProvider(String provider) {
        Log.i(TAG, "mediation provider " + provider);
    }

    public static void initializeSdk(Context context, final SdkInitializationListener listener) {
        String key = null;
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (info.metaData != null) key = info.metaData.getString("applovin.sdk.key");
        } catch (PackageManager.NameNotFoundException ignored) {
        }
        if (key == null) Log.e(TAG, "no SDK key: add meta-data applovin.sdk.key to the manifest");
        else Log.i(TAG, "initialize with SDK key " + key);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) listener.onSdkInitialized(new AppLovinSdkConfiguration() {
                });
            }
        });
    }
}
