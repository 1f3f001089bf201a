/*
 * Listener the video view calls when its end card appears, reading the campaign, filter flag,
 * callback, param, unit and session from the outer container. Whenever a campaign exists, the show
 * is reported after the notification decision.
 */
package com.mbridge.msdk.video.bt.module;

import com.mbridge.msdk.video.bt.module.helper.ShowHelper;
import com.mbridge.msdk.video.module.MBridgeVideoView;

final class MBTempContainer$3 implements MBridgeVideoView.ShowListener {
   final MBTempContainer container;

   MBTempContainer$3(MBTempContainer container) {
      this.container = container;
   }

   @Override
   public final void onEndCardShow() {
      if(this.container.campaign != null) {
         if(this.container.campaign.isDynamicView()) {
            // With filtering on, a dynamic-view campaign notifies only if it marks itself as
            // filtered; other campaigns always notify.
            if(!this.container.shouldFilter) {
               this.container.callback.notifyShow(this.container.param);
            } else if(this.container.campaign.isCampaignIsFiltered()) {
               this.container.callback.notifyShow(this.container.param);
            }
         } else {
            this.container.callback.notifyShow(this.container.param);
         }

         ShowHelper.reportShow(this.container.getContext(), this.container.campaign, this.container.unitId, this.container.sessionId);
      }

   }
}
