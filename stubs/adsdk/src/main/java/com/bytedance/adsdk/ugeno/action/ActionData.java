// Stand-in for outside code that can't be had: the ad SDK's UI action, a JSON description.
package com.bytedance.adsdk.ugeno.action;

import org.json.JSONObject;

public class ActionData {
    private final JSONObject json;

    public ActionData(JSONObject json) {
        this.json = json;
    }

    public JSONObject getJson() {
        return json;
    }
}
