// Stand-in for outside code that can't be had: the ad SDK's URL tracker. The ad service is not
// rebuilt: the tracked URL is logged instead of fetched.
package com.mbridge.msdk.click;

import android.content.Context;
import android.util.Log;

import com.mbridge.msdk.foundation.entity.CampaignEx;

public final class ClickHelper {
    private ClickHelper() {
    }

    public static void trackUrl(Context context, CampaignEx campaign, String unitId, String url, boolean once, boolean replace, int type) {
        Log.i("ClickHelper", "track type=" + type + " unit=" + unitId + " url=" + url);
    }
}
