// Stand-in for outside code that can't be had: the ad SDK's end-card web view, which tells its
// listener how a page load ended: finished, failed, or not finished within LOAD_TIMEOUT_MS.
package com.mbridge.msdk.mbsignalcommon.commonwebview;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.util.HashMap;
import java.util.Map;

public class CollapsibleWebView extends WebView {
    public static final long LOAD_TIMEOUT_MS = 10000;

    public CollapsibleWebView(Context context, final WebViewListener listener) {
        super(context);
        setWebViewClient(new WebViewClient() {
            private final Handler handler = new Handler(Looper.getMainLooper());
            private Runnable timeout;

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                handler.removeCallbacks(timeout);
                timeout = () -> listener.onLoadTimeout(view, url);
                handler.postDelayed(timeout, LOAD_TIMEOUT_MS);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                handler.removeCallbacks(timeout);
                listener.reportRenderError(view, url);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                handler.removeCallbacks(timeout);
                Map<String, String> map = new HashMap<>();
                map.put("url", failingUrl);
                map.put("description", description);
                listener.onLoadError(view, map);
            }
        });
    }

    public interface WebViewListener {
        void reportRenderError(View view, String url);

        void onLoadError(View view, Map<String, String> map);

        void onLoadWarning(View view, Map<String, String> map);

        void onLoadTimeout(View view, String url);
    }
}
