// Stand-in for outside code that can't be had: the ad SDK's campaign (one served ad), read from
// its JSON: {"id", "mraid", "dynamic_view", "filtered", "notice_url"}.
package com.mbridge.msdk.foundation.entity;

import org.json.JSONObject;

public class CampaignEx {
    private final JSONObject json;

    public CampaignEx(JSONObject json) {
        this.json = json;
    }

    public boolean isMraid() {
        return json.optBoolean("mraid");
    }

    public boolean isDynamicView() {
        return json.optBoolean("dynamic_view");
    }

    public boolean isCampaignIsFiltered() {
        return json.optBoolean("filtered");
    }

    public String getNoticeUrl() {
        return json.optString("notice_url");
    }

    @Override
    public String toString() {
        return json.optString("id");
    }
}
