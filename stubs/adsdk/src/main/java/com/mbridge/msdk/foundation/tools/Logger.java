// Stand-in for outside code that can't be had: the ad SDK's logger, on android.util.Log.
package com.mbridge.msdk.foundation.tools;

import android.util.Log;

public final class Logger {
    private Logger() {
    }

    public static void debug(String tag, String message) {
        Log.d(tag, String.valueOf(message));
    }

    public static void error(String tag, String message, Throwable error) {
        Log.e(tag, String.valueOf(message), error);
    }
}
