/*
 * Looks up a dotted path such as a.b[2].c inside the JSON object stored under "default_key" in the
 * data map. resolve splits the path on dots and resolveSegments walks it one segment per recursive
 * call, descending into nested objects, array elements, or strings that parse as JSON objects.
 */
package com.bytedance.adsdk.expression.node;

import android.text.TextUtils;

import com.bytedance.adsdk.expression.engine.types.NodeType;
import com.bytedance.adsdk.expression.engine.types.ValueType;
import com.bytedance.adsdk.expression.engine.ast.ExpressionNode;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VariableNode implements ExpressionNode {
    private final String path;

    public VariableNode(String path) {
        this.path = path;
    }

    @Override
    public Object evaluate(Map<String, JSONObject> data) {
        // An empty or null map yields null before any lookup; other keys in the map are never
        // consulted.
        if (data == null || data.size() <= 0) return null;

        Object value = resolve(this.path, data.get("default_key"));
        // A result equal to JSONObject.NULL is returned as a Java null.
        if (value == JSONObject.NULL) return null;
        return value;
    }

    @Override
    public String toString() {
        return "VariableNode [literals=" + path + "]";
    }

    @Override
    public String describe() {
        return path;
    }

    @Override
    public ValueType getType() {
        return NodeType.VARIABLE;
    }

    public Object resolve(String path, JSONObject data) {
        // Null or empty paths resolve to null.
        if (TextUtils.isEmpty(path))
            return null;

        String[] segments = path.split("\\.");
        return resolveSegments(segments, 0, data);
    }

    private Object resolveSegments(String[] segments, int pos, JSONObject data) {
        // A position past the last segment, or missing data at any depth, ends the walk with null.
        if (segments == null || segments.length <= 0 || pos >= segments.length) return null;

        if (data == null) return null;
        Object value = null;
        String key = segments[pos];
        // Only the first [ and the first ] are used, so items[0][1] reads element 0 of items.
        int l = key.indexOf("[");
        int r = key.indexOf("]");
        // segment of the form name[index] addresses an array element
        if (l >= 0 && r >= 0 && l <= r) {
            String name = key.substring(0, l);
            int index;
            try {
                index = Integer.parseInt(key.substring(l + 1, r));
            } catch (NumberFormatException e) {
                // A non-integer index such as items[x] gives null.
                return null;
            }

            Object opt = data.opt(name);
            if (opt instanceof JSONArray) {
                // JSONArray.opt returns null for an index outside the array, including a negative
                // one.
                value = ((JSONArray) opt).opt(index);
            }
        } else {
            value = data.opt(key);
        }

        if (pos == segments.length - 1) {
            return value;
        }

        // a string value may itself hold a JSON object to descend into
        if (value instanceof String) {
            try {
                return resolveSegments(segments, pos + 1, new JSONObject((String) value));
            } catch (JSONException jsonException) {
                // If the string is not a JSON object, the string itself is returned even though
                // segments remain, so a.b with a = "x" yields "x".
                return value;
            }
        } else if (value instanceof JSONObject) {
            return resolveSegments(segments, pos + 1, (JSONObject) value);
        }
        // Numbers, booleans and arrays in the middle of a path end the walk with null.
        return null;
    }
}
