/*
 * Feedback-dialog callbacks that pause or resume the outer container and then tell its web view
 * the new state. Each builds a JSON object with status 1 for pause or 2 for resume, Base64-encodes
 * it and sends it as onFeedbackAlertStatusNotify through the TapListener singleton to the
 * container's web view.
 */
package com.mbridge.msdk.video.bt.module;

import android.util.Base64;

import com.mbridge.msdk.foundation.controller.SDKController;
import com.mbridge.msdk.foundation.feedback.FeedbackCallback;
import com.mbridge.msdk.foundation.tools.Logger;
import com.mbridge.msdk.mbsignalcommon.windvane.TapListener;

import org.json.JSONObject;

final class MBTempContainer$6 implements FeedbackCallback {
   final MBTempContainer container;

   MBTempContainer$6(MBTempContainer container) {
      this.container = container;
   }

   @Override
   public final void onPauseRequested() {
      // The container is paused before the event is built, so the web view is told only after the
      // state change has been applied.
      this.container.onPause();
      String payload = "";

      try {
         JSONObject resultJSON = new JSONObject();
         // Without an SDK context no status is put, so the payload is an empty JSON object rather
         // than a status.
         if(SDKController.getInstance().getContext() != null) {
            resultJSON.put("status", 1);
         }

         payload = resultJSON.toString();
      } catch (Throwable e) {
         // The catch covers put, which declares JSONException, and the SDK lookup; the event is
         // still sent afterwards.
         Logger.error(MBTempContainer.getTag(), e.getMessage(), e);
      }

      // The Base64 payload has no line breaks. If building the JSON threw, the empty string is
      // encoded and sent anyway.
      payload = Base64.encodeToString(payload.getBytes(), Base64.NO_WRAP);
      TapListener.getInstance().sendEvent(this.container.webView, "onFeedbackAlertStatusNotify", payload);
   }

   @Override
   public final void onResumeRequested() {
      this.container.onResume();
      String payload = "";

      try {
         JSONObject resultJSON = new JSONObject();
         if(SDKController.getInstance().getContext() != null) {
            resultJSON.put("status", 2);
         }

         payload = resultJSON.toString();
      } catch (Throwable e) {
         Logger.error(MBTempContainer.getTag(), e.getMessage(), e);
      }

      payload = Base64.encodeToString(payload.getBytes(), Base64.NO_WRAP);
      TapListener.getInstance().sendEvent(this.container.webView, "onFeedbackAlertStatusNotify", payload);
   }

   @Override
   public final void onResumeWithMessage(String message) {
      this.container.onResume();
      String payload = "";

      try {
         JSONObject resultJSON = new JSONObject();
         if(SDKController.getInstance().getContext() != null) {
            // Status 2 matches onResumeRequested, so the web view sees the same resume event
            // whichever of the two paths the dialog takes.
            resultJSON.put("status", 2);
         }

         payload = resultJSON.toString();
      } catch (Throwable e) {
         Logger.error(MBTempContainer.getTag(), e.getMessage(), e);
      }

      payload = Base64.encodeToString(payload.getBytes(), Base64.NO_WRAP);
      TapListener.getInstance().sendEvent(this.container.webView, "onFeedbackAlertStatusNotify", payload);
   }
}
