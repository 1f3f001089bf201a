// Stand-in for outside code that can't be had: the ad SDK's holder of the app context, which the
// host app sets when it starts the SDK.
package com.mbridge.msdk.foundation.controller;

import android.content.Context;

public class SDKController {
    private static final SDKController INSTANCE = new SDKController();
    private Context context;

    public static SDKController getInstance() {
        return INSTANCE;
    }

    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context;
    }
}
