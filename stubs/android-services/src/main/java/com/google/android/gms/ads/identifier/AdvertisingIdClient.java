// Stand-in for Play services' AdvertisingIdClient: the device's advertising id, a random UUID made
// once and kept in the shared preferences "gms_advertising_id". It needs Play services (see
// GoogleApiAvailabilityLight); an app that does not declare com.google.android.gms.permission.AD_ID
// gets the zeroed id, as on Android 13.
package com.google.android.gms.ads.identifier;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailabilityLight;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;

import java.io.IOException;
import java.util.Arrays;
import java.util.UUID;

public class AdvertisingIdClient {
    private static final String ZERO_ID = "00000000-0000-0000-0000-000000000000";

    public static Info getAdvertisingIdInfo(Context context)
            throws IOException, GooglePlayServicesNotAvailableException, GooglePlayServicesRepairableException {
        int status = GoogleApiAvailabilityLight.getInstance().isGooglePlayServicesAvailable(context);
        if (status != ConnectionResult.SUCCESS) throw new GooglePlayServicesNotAvailableException(status);
        if (!declaresAdId(context)) return new Info(ZERO_ID);
        SharedPreferences prefs = context.getSharedPreferences("gms_advertising_id", Context.MODE_PRIVATE);
        String id = prefs.getString("id", null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            prefs.edit().putString("id", id).commit();
        }
        return new Info(id);
    }

    private static boolean declaresAdId(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_PERMISSIONS);
            return info.requestedPermissions != null
                    && Arrays.asList(info.requestedPermissions).contains("com.google.android.gms.permission.AD_ID");
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static final class Info {
        private final String id;

        Info(String id) {
            this.id = id;
        }

        public String getId() {
            return id;
        }
    }
}
