// Stand-in for outside code that can't be had: the ad SDK's pending function call (a name and
// its evaluated arguments), run later by whoever receives it.
package com.bytedance.adsdk.expression.engine.function;

public class FunctionResult {
    private String name;
    private Object[] values;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Object[] getValues() {
        return values;
    }

    public void setValues(Object[] values) {
        this.values = values;
    }
}
