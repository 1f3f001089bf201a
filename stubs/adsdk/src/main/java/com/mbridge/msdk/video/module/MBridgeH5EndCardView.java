// Stand-in for outside code that can't be had: the ad SDK's HTML end card, a web page told of
// volume changes.
package com.mbridge.msdk.video.module;

import android.content.Context;
import android.webkit.WebView;

public class MBridgeH5EndCardView extends WebView {
    public MBridgeH5EndCardView(Context context) {
        super(context);
    }

    public void volumeChange(double volume) {
        evaluateJavascript("window.dispatchEvent(new CustomEvent('audioVolumeChange',{detail:" + volume + "}))", null);
    }
}
