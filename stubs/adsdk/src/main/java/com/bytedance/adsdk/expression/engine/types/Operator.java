// Stand-in for outside code that can't be had: the ad SDK's binary operators. An operator is also
// the kind of the node that applies it.
package com.bytedance.adsdk.expression.engine.types;

public enum Operator implements ValueType {
    DOUBLE_AMP("&&"), GT(">");

    private final String symbol;

    Operator(String symbol) {
        this.symbol = symbol;
    }

    @Override
    public String toString() {
        return symbol;
    }
}
