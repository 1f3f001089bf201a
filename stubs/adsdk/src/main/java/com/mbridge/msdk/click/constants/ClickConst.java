// Stand-in for outside code that can't be had: the ad SDK's kinds of tracked URLs.
package com.mbridge.msdk.click.constants;

public final class ClickConst {
    public static final int NOTICE_URL_TYPE = 2;

    private ClickConst() {
    }
}
