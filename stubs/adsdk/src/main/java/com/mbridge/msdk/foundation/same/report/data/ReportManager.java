// Stand-in for outside code that can't be had: the ad SDK's report sender. The ad service is not
// rebuilt: a report is logged instead of sent.
package com.mbridge.msdk.foundation.same.report.data;

import android.util.Log;

import com.mbridge.msdk.foundation.entity.CampaignEx;

public class ReportManager {
    private static final ReportManager INSTANCE = new ReportManager();

    public static ReportManager getInstance() {
        return INSTANCE;
    }

    public void report(String key, CampaignEx campaign, ReportParams params) {
        Log.i("ReportManager", key + " campaign=" + campaign + " " + params);
    }
}
