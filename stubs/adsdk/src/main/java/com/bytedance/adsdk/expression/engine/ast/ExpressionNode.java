// Stand-in for outside code that can't be had: the ad SDK's expression-tree node.
package com.bytedance.adsdk.expression.engine.ast;

import com.bytedance.adsdk.expression.engine.types.ValueType;

import java.util.Map;

import org.json.JSONObject;

public interface ExpressionNode {
    Object evaluate(Map<String, JSONObject> data);

    String describe();

    ValueType getType();
}
