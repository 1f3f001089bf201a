// Stand-in for outside code that can't be had: the ad SDK's kind of an expression node.
package com.bytedance.adsdk.expression.engine.types;

public interface ValueType {
}
