// Stand-in for outside code that can't be had: the ad SDK's player of a parsed animatorSet on a view.
package com.bytedance.adsdk.ugeno.action;

import android.view.View;

public class AnimationRunner {
    private final View target;
    private final AnimatorSetParser parser;

    public AnimationRunner(View target, AnimatorSetParser parser) {
        this.target = target;
        this.parser = parser;
    }

    public void start() {
        if (target == null) return;
        parser.animatorSet.setTarget(target);
        parser.animatorSet.start();
    }
}
