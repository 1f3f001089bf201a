/*
 * Holds a literal keyword fixed at construction and returned unchanged on every evaluation,
 * whatever the data map holds.
 */
package com.bytedance.adsdk.expression.node;

import com.bytedance.adsdk.expression.engine.types.NodeType;
import com.bytedance.adsdk.expression.engine.types.ValueType;
import com.bytedance.adsdk.expression.engine.ast.ExpressionNode;

import java.util.Map;

import org.json.JSONObject;

public class KeywordNode implements ExpressionNode {
    private final Object value;

    /**
     * Matching ignores case, so "TRUE" and "True" both give Boolean.TRUE; any other word throws
     * IllegalArgumentException, so only these three keywords can build a node.
     */
    public KeywordNode(String word) {
        if (word.equalsIgnoreCase("true"))
            value = Boolean.TRUE;
        else if (word.equalsIgnoreCase("false"))
            value = Boolean.FALSE;
        else if (word.equalsIgnoreCase("null"))
            value = null;
        else
            throw new IllegalArgumentException();
    }

    @Override
    public Object evaluate(Map<String, JSONObject> data) {
        return value;
    }

    @Override
    public String toString() {
        return "KeywordNode [keywordValue=" + value + "]";
    }

    @Override
    public String describe() {
        // A null keyword prints as the literal NULL, while booleans print as true or false.
        if (value != null)
            return value.toString();
        return "NULL";
    }

    @Override
    public ValueType getType() {
        return NodeType.CONSTANT;
    }
}
