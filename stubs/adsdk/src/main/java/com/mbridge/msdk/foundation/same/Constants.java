// Stand-in for outside code that can't be had: the ad SDK's shared keys.
package com.mbridge.msdk.foundation.same;

public final class Constants {
    public static final String PARAMS_KEY = "params";

    private Constants() {
    }
}
