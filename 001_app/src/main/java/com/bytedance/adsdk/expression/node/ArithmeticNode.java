/*
 * Evaluates a greater-than comparison: the left operand is evaluated first, and the node yields
 * true or false only when both operands are numbers.
 */
package com.bytedance.adsdk.expression.node;

import com.bytedance.adsdk.expression.engine.types.Operator;
import com.bytedance.adsdk.expression.engine.util.math.NumberMath;

import java.util.Map;

import org.json.JSONObject;

public class ArithmeticNode extends BinaryOperatorNode {
    public ArithmeticNode() {
        super(Operator.GT);
    }

    @Override
    public Object evaluate(Map<String, JSONObject> data) {
        Object leftValue = left.evaluate(data);
        // A null left operand returns at once, so the right side is never evaluated.
        if (leftValue == null) {
            return null;
        }
        Object rightValue = right.evaluate(data);
        if (rightValue == null) {
            return null;
        }

        // Mixed types, such as a string and a number, give null rather than false.
        if (leftValue instanceof Number && rightValue instanceof Number) {
            return NumberMath.compare((Number) leftValue, (Number) rightValue) > 0;
        }

        return null;
    }
}
