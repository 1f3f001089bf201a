// Stand-in for outside code that can't be had: the ad SDK's number helpers for expressions.
package com.bytedance.adsdk.expression.engine.util.math;

public final class NumberMath {
    private NumberMath() {
    }

    /** -1, 0 or 1 as a is below, equal to or above b; whole numbers are compared exactly. */
    public static int compare(Number a, Number b) {
        if (isWhole(a) && isWhole(b)) return Long.compare(a.longValue(), b.longValue());
        return Double.compare(a.doubleValue(), b.doubleValue());
    }

    private static boolean isWhole(Number n) {
        return n instanceof Integer || n instanceof Long || n instanceof Short || n instanceof Byte;
    }
}
