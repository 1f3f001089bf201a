// Stand-in for outside code that can't be had: the ad SDK's video ad view, here its loading view
// and end card. Its web-view listener MBridgeVideoView$5 is the app module's file, compiled after
// this class, so it is made by that class name (the name the JVM gives an outer class's listeners).
package com.mbridge.msdk.video.module;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.mbridge.msdk.foundation.entity.CampaignEx;
import com.mbridge.msdk.mbsignalcommon.commonwebview.CollapsibleWebView;

import org.json.JSONException;
import org.json.JSONObject;

public class MBridgeVideoView extends FrameLayout {
    boolean renderReported;
    View loadingView;
    CampaignEx campaign;
    Callback callback;
    private final String unitId;
    private ShowListener showListener;
    final CollapsibleWebView endCardWebView;

    public MBridgeVideoView(Context context, CampaignEx campaign, String unitId, Callback callback) {
        super(context);
        this.campaign = campaign;
        this.unitId = unitId;
        this.callback = callback;
        loadingView = new View(context);
        loadingView.setVisibility(GONE);
        addView(loadingView);
        try {
            endCardWebView = new CollapsibleWebView(context, (CollapsibleWebView.WebViewListener) Class
                    .forName(MBridgeVideoView.class.getName() + "$5").getDeclaredConstructor(MBridgeVideoView.class).newInstance(this));
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        endCardWebView.setVisibility(GONE);
        addView(endCardWebView);
    }

    public String getUnitId() {
        return unitId;
    }

    JSONObject buildParams(int type) throws JSONException {
        return new JSONObject().put("type", type).put("unit_id", unitId);
    }

    public void setShowListener(ShowListener showListener) {
        this.showListener = showListener;
    }

    /** Shows the end card page at url and tells the show listener. */
    public void showEndCard(String url) {
        endCardWebView.setVisibility(VISIBLE);
        endCardWebView.loadUrl(url);
        if (showListener != null) showListener.onEndCardShow();
    }

    public interface ShowListener {
        void onEndCardShow();
    }

    /** The host's receiver of the ad's events. */
    public interface Callback {
        void notifyEvent(int code, JSONObject data);
    }
}
