// Stand-in for the Facebook SDK's AppEventsLogger, of which the app calls only
// activateApp(Application) when it starts: the activation is written to the log (tag "AppEvents").
package com.facebook.appevents;

import android.app.Application;
import android.util.Log;

public class AppEventsLogger {
    public static void activateApp(Application application) {
        Log.i("AppEvents", "activate app " + application.getPackageName());
    }
}
