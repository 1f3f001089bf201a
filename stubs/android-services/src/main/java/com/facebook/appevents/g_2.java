// Stand-in for the Facebook SDK's app-events class that the app calls as g_2.a(Application) when
// it starts (activating app events for the application): the activation is written to the log
// (tag "AppEvents").
package com.facebook.appevents;

import android.app.Application;
import android.util.Log;

public class g_2 {
    public static void a(Application application) {
        Log.i("AppEvents", "activate app " + application.getPackageName());
    }
}
