// Stand-in for outside code that can't be had: the ad SDK's kinds of call nodes.
package com.bytedance.adsdk.expression.engine.types;

public enum CallType implements ValueType {
    METHOD
}
