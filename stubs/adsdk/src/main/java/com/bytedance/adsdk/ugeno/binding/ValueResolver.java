// Stand-in for outside code that can't be had: the ad SDK's data binding of attribute values.
package com.bytedance.adsdk.ugeno.binding;

import org.json.JSONObject;

public final class ValueResolver {
    private ValueResolver() {
    }

    /** "${a.b}" gives the value at path a.b of data (null when absent); other text is returned as it is. */
    public static String resolve(String value, JSONObject data) {
        if (value == null || !value.startsWith("${") || !value.endsWith("}")) return value;
        Object found = data;
        for (String key : value.substring(2, value.length() - 1).split("\\.")) {
            found = found instanceof JSONObject ? ((JSONObject) found).opt(key) : null;
        }
        return found == null ? null : String.valueOf(found);
    }
}
