/*
 * Wraps a string literal: evaluation returns the stored text regardless of the data map, and
 * describe renders it in single quotes.
 */
package com.bytedance.adsdk.expression.node;

import com.bytedance.adsdk.expression.engine.types.NodeType;
import com.bytedance.adsdk.expression.engine.types.ValueType;
import com.bytedance.adsdk.expression.engine.ast.ExpressionNode;

import java.util.Map;

import org.json.JSONObject;

public class StringNode implements ExpressionNode {
    private final String value;

    public StringNode(String value) {
        this.value = value;
    }

    @Override
    public Object evaluate(Map<String, JSONObject> data) {
        return value;
    }

    @Override
    public String toString() {
        return describe();
    }

    @Override
    public String describe() {
        // The text is inserted unchanged, so a value of abc describes as 'abc'.
        return "'" + value + "'";
    }

    @Override
    public ValueType getType() {
        return NodeType.STRING;
    }
}
