/*
 * Small JSON helpers that swallow JSONException instead of throwing.
 */
package com.bytedance.adsdk.ugeno.json;

import android.text.TextUtils;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtils {
    public static void copyKeys(JSONObject src, JSONObject target) {
        if (src == null || target == null) return;
        Iterator<String> keys = src.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            try {
                // Values are copied by reference and overwrite keys already in target; a put that
                // throws skips just that key.
                target.put(key, src.opt(key));
            } catch (JSONException e) {
            }
        }
    }

    public static JSONObject parseOrDefault(String json, JSONObject defaultValue) {
        if (TextUtils.isEmpty(json)) return defaultValue;
        JSONObject value = defaultValue;
        try {
            // Malformed or non-object JSON leaves the default in place.
            value = new JSONObject(json);
        } catch (JSONException e) {
        }
        return value;
    }
}
