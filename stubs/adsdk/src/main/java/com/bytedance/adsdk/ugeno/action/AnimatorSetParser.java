// Stand-in for outside code that can't be had: the ad SDK's reader of an animatorSet, here
// {"ordering":"together"|"sequentially","animators":[{"property":"alpha","values":[1,0],"duration":300}]};
// a duration may be a binding to the component's data.
package com.bytedance.adsdk.ugeno.action;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;

import com.bytedance.adsdk.ugeno.binding.ValueResolver;
import com.bytedance.adsdk.ugeno.component.ComponentContext;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class AnimatorSetParser {
    final AnimatorSet animatorSet = new AnimatorSet();

    public static AnimatorSetParser parse(JSONObject json, ComponentContext context) {
        AnimatorSetParser parser = new AnimatorSetParser();
        JSONArray items = json == null ? null : json.optJSONArray("animators");
        List<Animator> animators = new ArrayList<>();
        for (int i = 0; items != null && i < items.length(); i++) {
            JSONObject item = items.optJSONObject(i);
            JSONArray values = item.optJSONArray("values");
            float[] floats = new float[values == null ? 0 : values.length()];
            for (int v = 0; v < floats.length; v++) floats[v] = (float) values.optDouble(v);
            ObjectAnimator animator = new ObjectAnimator();
            animator.setPropertyName(item.optString("property"));
            animator.setFloatValues(floats);
            animator.setDuration(Long.parseLong(ValueResolver.resolve(item.optString("duration", "300"), context.getDefaultData())));
            animators.add(animator);
        }
        if ("sequentially".equals(json == null ? null : json.optString("ordering"))) {
            parser.animatorSet.playSequentially(animators);
        } else {
            parser.animatorSet.playTogether(animators);
        }
        return parser;
    }
}
