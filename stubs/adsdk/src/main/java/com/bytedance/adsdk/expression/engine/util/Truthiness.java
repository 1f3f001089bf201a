// Stand-in for outside code that can't be had: the ad SDK's truth test for expression values.
package com.bytedance.adsdk.expression.engine.util;

import org.json.JSONObject;

public final class Truthiness {
    private Truthiness() {
    }

    /** null and JSON null, false, zero and NaN, and the empty string are false; anything else is true. */
    public static boolean isTruthy(Object value) {
        if (value == null || value == JSONObject.NULL) return false;
        if (value instanceof Boolean) return (Boolean) value;
        if (value instanceof Number) {
            double d = ((Number) value).doubleValue();
            return d != 0 && !Double.isNaN(d);
        }
        if (value instanceof String) return !((String) value).isEmpty();
        return true;
    }
}
