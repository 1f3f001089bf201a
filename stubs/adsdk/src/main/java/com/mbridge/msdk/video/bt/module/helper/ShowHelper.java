// Stand-in for outside code that can't be had: the ad SDK's show report. The ad service is not
// rebuilt: the report is logged instead of sent.
package com.mbridge.msdk.video.bt.module.helper;

import android.content.Context;
import android.util.Log;

import com.mbridge.msdk.foundation.entity.CampaignEx;

public final class ShowHelper {
    private ShowHelper() {
    }

    public static void reportShow(Context context, CampaignEx campaign, String unitId, String sessionId) {
        Log.i("ShowHelper", "show campaign=" + campaign + " unit=" + unitId + " session=" + sessionId);
    }
}
