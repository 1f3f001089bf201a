// Stand-in for outside code that can't be had: the ad SDK's container of one shown video ad: its
// video view, its end card and the web view of its page. Its listeners MBTempContainer$3, $6 and
// $7 are the app module's files, compiled after this class, so they are made by those class names
// (the names the JVM gives an outer class's listeners).
package com.mbridge.msdk.video.bt.module;

import android.content.Context;
import android.webkit.WebView;

import com.mbridge.msdk.foundation.entity.CampaignEx;
import com.mbridge.msdk.foundation.feedback.FeedbackCallback;
import com.mbridge.msdk.mbsignalcommon.mraid.Mraid;
import com.mbridge.msdk.video.module.MBridgeContainerView;
import com.mbridge.msdk.video.module.MBridgeVideoView;

public class MBTempContainer {
    private final Context context;
    CampaignEx campaign;
    boolean shouldFilter;
    Callback callback;
    String param;
    String unitId;
    String sessionId;
    WebView webView;
    MBridgeContainerView endCardView;
    public final MBridgeVideoView videoView;
    /** Handed to the feedback dialog, which pauses the ad while it shows. */
    public final FeedbackCallback feedbackCallback = listener(6);
    /** Handed to the MRAID bridge, which reports the device's volume. */
    public final Mraid.VolumeListener volumeListener = listener(7);

    public MBTempContainer(Context context, CampaignEx campaign, String unitId, String sessionId, String param,
            Callback callback, MBridgeVideoView.Callback videoCallback) {
        this.context = context;
        this.campaign = campaign;
        this.unitId = unitId;
        this.sessionId = sessionId;
        this.param = param;
        this.callback = callback;
        webView = new WebView(context);
        endCardView = new MBridgeContainerView(context);
        videoView = new MBridgeVideoView(context, campaign, unitId, videoCallback);
        videoView.setShowListener(listener(3));
    }

    public static String getTag() {
        return "MBTempContainer";
    }

    public Context getContext() {
        return context;
    }

    public void onPause() {
        webView.onPause();
    }

    public void onResume() {
        webView.onResume();
    }

    @SuppressWarnings("unchecked")
    private <T> T listener(int n) {
        try {
            return (T) Class.forName(MBTempContainer.class.getName() + "$" + n).getDeclaredConstructor(MBTempContainer.class).newInstance(this);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The host's receiver of the ad's show. */
    public interface Callback {
        void notifyShow(String param);
    }
}
