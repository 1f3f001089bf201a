/*
 * Represents a named call in an expression tree: evaluation invokes nothing, it packages the
 * function name and the evaluated argument values into a FunctionResult for later use.
 */
package com.bytedance.adsdk.expression.node;

import com.bytedance.adsdk.expression.engine.function.FunctionResult;
import com.bytedance.adsdk.expression.engine.types.CallType;
import com.bytedance.adsdk.expression.engine.types.ValueType;
import com.bytedance.adsdk.expression.engine.ast.ExpressionNode;

import java.util.Map;

import org.json.JSONObject;

public class FunctionCallNode implements ExpressionNode {
    private ExpressionNode[] arguments;
    private String functionName;
    private FunctionResult result;

    public FunctionCallNode(String functionName) {
        this.functionName = functionName;
    }

    /**
     * Must be called before evaluate, which reads arguments.length directly.
     */
    public void setArguments(ExpressionNode[] nodes) {
        this.arguments = nodes;
    }

    @Override
    public String describe() {
        StringBuilder sb = new StringBuilder();
        sb.append(functionName);
        sb.append("(");
        // Each argument is followed by a comma, so two arguments a and b render as name(a,b,).
        if (arguments != null && arguments.length > 0) {
            for (int i = 0; i < arguments.length; i++) {
                sb.append(arguments[i].describe()).append(",");
            }
        }
        sb.append(")");
        return sb.toString();
    }

    @Override
    public Object evaluate(Map<String, JSONObject> data) {
        // A fresh result is built on every call and stored in the field, replacing the previous
        // one.
        result = new FunctionResult();
        result.setName(functionName);
        Object[] values = new Object[arguments.length];
        for (int i = 0; i < arguments.length; i++) {
            // A null argument slot leaves a null at the same index in values, keeping positions
            // aligned with the arguments.
            if (null != arguments[i]) {
                values[i] = arguments[i].evaluate(data);
            }
        }
        result.setValues(values);
        return result;
    }

    @Override
    public ValueType getType() {
        return CallType.METHOD;
    }
}
