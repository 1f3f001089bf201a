/*
 * Listener on the video view's collapsible web view that reports one render outcome per video
 * view. The shared renderReported flag lets the first of reportRenderError, onLoadError or
 * onLoadTimeout win, and later calls do nothing. reportRenderError shows the loading view, tracks
 * the notice URL, reports the campaign, sends event 131 and logs m_webview_render with result 1.
 * The load failures hide the loading view and log result 2 with the URL and a reason.
 */
package com.mbridge.msdk.video.module;

import android.os.Build;
import android.view.View;

import com.mbridge.msdk.click.ClickHelper;
import com.mbridge.msdk.click.constants.ClickConst;
import com.mbridge.msdk.foundation.controller.SDKController;
import com.mbridge.msdk.foundation.same.Constants;
import com.mbridge.msdk.foundation.same.report.data.ReportManager;
import com.mbridge.msdk.foundation.same.report.data.ReportParams;
import com.mbridge.msdk.mbsignalcommon.commonwebview.CollapsibleWebView;
import com.mbridge.msdk.video.module.helper.CampaignHelper;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

final class MBridgeVideoView$5 implements CollapsibleWebView.WebViewListener {
   final MBridgeVideoView videoView;

   MBridgeVideoView$5(MBridgeVideoView videoView) {
      this.videoView = videoView;
   }

   @Override
   public final void reportRenderError(View view, String url) {
      // The flag is checked and set before any other work, so a render report and a later load
      // error or timeout can never both be logged.
      if(!this.videoView.renderReported) {
         this.videoView.renderReported = true;
         // The loading view is shown here. The failure path hides it.
         if(this.videoView.loadingView != null && this.videoView.loadingView.getVisibility() != View.VISIBLE) {
            this.videoView.loadingView.setVisibility(View.VISIBLE);
         }

         ClickHelper.trackUrl(this.videoView.getContext(), this.videoView.campaign, this.videoView.getUnitId(), this.videoView.campaign.getNoticeUrl(), true, false, ClickConst.NOTICE_URL_TYPE);
         CampaignHelper.report(SDKController.getInstance().getContext().getApplicationContext(), this.videoView.campaign);
         if(this.videoView.callback != null) {
            JSONObject eventData = null;

            // If put throws, eventData stays an empty JSON object and event 131 is still sent.
            try {
               eventData = new JSONObject();
               eventData.put(Constants.PARAMS_KEY, this.videoView.buildParams(0));
            } catch (JSONException e) {
               e.printStackTrace();
            }

            this.videoView.callback.notifyEvent(131, eventData);
         }

         ReportParams params = new ReportParams();
         params.put("result", 1);
         params.put("url", url);
         ReportManager.getInstance().report("m_webview_render", this.videoView.campaign, params);
      }

   }

   @Override
   public final void onLoadError(View view, Map<String, String> map) {
      // A null map gives an empty URL and description, while a map lacking either key gives an
      // empty URL or a null description.
      String url = "";
      String description;
      if(map != null) {
         String mapUrl = map.get("url");
         if(mapUrl != null) {
            url = mapUrl;
         }

         description = map.get("description");
      } else {
         description = "";
      }

      this.apply(url, description);
   }

   @Override
   public final void onLoadWarning(View view, Map<String, String> map) {
   }

   private void apply(String url, String description) {
      if(!this.videoView.renderReported) {
         this.videoView.renderReported = true;
         // onLoadTimeout can pass a null url, which is replaced here so the report carries a
         // string.
         if(url == null) {
            url = "";
         }

         if(this.videoView.loadingView != null && this.videoView.loadingView.getVisibility() == View.VISIBLE) {
            this.videoView.loadingView.setVisibility(View.GONE);
         }

         ReportParams params = new ReportParams();
         params.put("result", 2);
         params.put("url", url);
         // The reason is added only on API 23 and higher; older devices report just the result and
         // URL.
         if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            params.put("reason", description);
         }

         ReportManager.getInstance().report("m_webview_render", this.videoView.campaign, params);
      }

   }

   @Override
   public final void onLoadTimeout(View view, String url) {
      // A timeout goes through the same failure report, with the fixed reason "timeout".
      this.apply(url, "timeout");
   }
}
