/*
 * Evaluates logical AND over the truthiness of its two operands and always yields a Boolean.
 */
package com.bytedance.adsdk.expression.node;

import com.bytedance.adsdk.expression.engine.types.Operator;
import com.bytedance.adsdk.expression.engine.util.Truthiness;

import java.util.Map;

import org.json.JSONObject;

public class LogicalAndNode extends BinaryOperatorNode {
    public LogicalAndNode() {
        super(Operator.DOUBLE_AMP);
    }

    @Override
    public Object evaluate(Map<String, JSONObject> data) {
        // The && short-circuits: when the left value is not truthy, the right operand is never
        // evaluated.
        return Truthiness.isTruthy(left.evaluate(data)) && Truthiness.isTruthy(right.evaluate(data));
    }

    @Override
    public String toString() {
        return describe();
    }
}
