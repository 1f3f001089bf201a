// Stand-in for outside code that can't be had: the ad SDK's bridge that fires named events, with
// a string payload, into an ad's web page.
package com.mbridge.msdk.mbsignalcommon.windvane;

import android.webkit.WebView;

public class TapListener {
    private static final TapListener INSTANCE = new TapListener();

    public static TapListener getInstance() {
        return INSTANCE;
    }

    public void sendEvent(WebView webView, String event, String payload) {
        if (webView == null) return;
        webView.evaluateJavascript("window.dispatchEvent(new CustomEvent('" + event + "',{detail:'" + payload + "'}))", null);
    }
}
