// Stand-in for outside code that can't be had: the ad SDK's impression report. The ad service is
// not rebuilt: the report is logged instead of sent.
package com.mbridge.msdk.video.module.helper;

import android.content.Context;
import android.util.Log;

import com.mbridge.msdk.foundation.entity.CampaignEx;

public final class CampaignHelper {
    private CampaignHelper() {
    }

    public static void report(Context context, CampaignEx campaign) {
        Log.i("CampaignHelper", "impression campaign=" + campaign);
    }
}
