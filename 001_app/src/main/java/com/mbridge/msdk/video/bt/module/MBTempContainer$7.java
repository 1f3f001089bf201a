/*
 * MRAID volume listener that logs each new volume and passes it to the container's H5 end-card
 * view, but only for MRAID campaigns whose end card and H5 view both exist.
 */
package com.mbridge.msdk.video.bt.module;

import com.mbridge.msdk.foundation.tools.Logger;
import com.mbridge.msdk.mbsignalcommon.mraid.Mraid;

final class MBTempContainer$7 implements Mraid.VolumeListener {
   final MBTempContainer container;

   MBTempContainer$7(MBTempContainer container) {
      this.container = container;
   }

   @Override
   public final void onVolumeChanged(double volume) {
      Logger.debug(MBTempContainer.getTag(), "volume is : " + volume);

      try {
         if(this.container.campaign.isMraid() && this.container.endCardView != null && this.container.endCardView.getH5EndCardView() != null) {
            this.container.endCardView.getH5EndCardView().volumeChange(volume);
            return;
         }
      } catch (Exception e) {
         // An exception here, such as from a null campaign, is only logged at debug level and not
         // rethrown.
         Logger.debug(MBTempContainer.getTag(), e.getMessage());
      }

   }
}
