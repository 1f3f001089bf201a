// Stand-in for outside code that can't be had: the ad SDK's end-card web view, which tells its
// listener how a page load ended: finished, failed, or not finished within LOAD_TIMEOUT_MS.
package com.mbridge.msdk.mbsignalcommon.commonwebview;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.util.HashMap;
import java.util.Map;

public class CollapsibleWebView extends WebView {
    public static final long LOAD_TIMEOUT_MS = 10000;

    public CollapsibleWebView(Context context, final WebViewListener listener) {
        super(context);
        setWebViewClient(new WebViewClient() {
            private Runnable timeout;

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                removeCallbacks(timeout);
                timeout = () -> listener.onLoadTimeout(view, url);
                postDelayed(timeout, LOAD_TIMEOUT_MS);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                removeCallbacks(timeout);
                listener.reportRenderError(view, url);
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                removeCallbacks(timeout);
                Map<String, String> map = new HashMap<>();
                map.put("url", String.valueOf(request.getUrl()));
                map.put("description", String.valueOf(error.getDescription()));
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
