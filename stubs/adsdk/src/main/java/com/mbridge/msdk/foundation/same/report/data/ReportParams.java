// Stand-in for outside code that can't be had: the ad SDK's report fields, in order.
package com.mbridge.msdk.foundation.same.report.data;

import java.util.LinkedHashMap;
import java.util.Map;

public class ReportParams {
    private final Map<String, Object> values = new LinkedHashMap<>();

    public void put(String key, Object value) {
        values.put(key, value);
    }

    @Override
    public String toString() {
        return values.toString();
    }
}
