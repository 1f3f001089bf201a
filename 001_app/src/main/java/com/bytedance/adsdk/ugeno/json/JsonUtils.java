package com.bytedance.adsdk.ugeno.json;

import android.text.TextUtils;

import java.util.Iterator;

import q.a.b;
import q.a.c;

public class JsonUtils {
    public static void copyKeys(c src, c target) {
        if (src == null || target == null) return;
        Iterator<String> keys = src.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            try {
                // Keys already in target are overwritten. A key whose put throws is skipped, and
                // copying goes on.
                target.put(key, src.opt(key));
            } catch (b e) {
            }
        }
    }

    public static c parseOrDefault(String json, c defaultValue) {
        if (TextUtils.isEmpty(json)) return defaultValue;
        c value = defaultValue;
        try {
            // A parse failure keeps defaultValue, the same as empty input.
            value = new c(json);
        } catch (b e) {
        }
        return value;
    }
}
