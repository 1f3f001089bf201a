// Stand-in for outside code that can't be had: the ad SDK's base of two-operand nodes
// (LogicalAndNode and ArithmeticNode in the app module).
package com.bytedance.adsdk.expression.node;

import com.bytedance.adsdk.expression.engine.ast.ExpressionNode;
import com.bytedance.adsdk.expression.engine.types.Operator;
import com.bytedance.adsdk.expression.engine.types.ValueType;

public abstract class BinaryOperatorNode implements ExpressionNode {
    private final Operator operator;
    protected ExpressionNode left;
    protected ExpressionNode right;

    protected BinaryOperatorNode(Operator operator) {
        this.operator = operator;
    }

    public void setOperands(ExpressionNode left, ExpressionNode right) {
        this.left = left;
        this.right = right;
    }

    @Override
    public String describe() {
        return "(" + left.describe() + " " + operator + " " + right.describe() + ")";
    }

    @Override
    public ValueType getType() {
        return operator;
    }
}
