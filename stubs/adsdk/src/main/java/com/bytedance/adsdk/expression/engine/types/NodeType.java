// Stand-in for outside code that can't be had: the ad SDK's kinds of value nodes.
package com.bytedance.adsdk.expression.engine.types;

public enum NodeType implements ValueType {
    STRING, CONSTANT, VARIABLE
}
