// Stand-in for outside code that can't be had: the ad SDK's rendered component, a view with its
// bound data; its nodes are the views in its tree tagged with their node id.
package com.bytedance.adsdk.ugeno.component;

import android.view.View;

import com.bytedance.adsdk.ugeno.action.Router;

import org.json.JSONObject;

public class ComponentContext implements Router.Handler, Router.Listener {
    private final View target;
    private final JSONObject defaultData;

    public ComponentContext(View target, JSONObject defaultData) {
        this.target = target;
        this.defaultData = defaultData;
    }

    public View getTarget() {
        return target;
    }

    public JSONObject getDefaultData() {
        return defaultData;
    }

    /** A copy of other. */
    public ComponentContext copyWith(ComponentContext other) {
        return new ComponentContext(other.target, other.defaultData);
    }

    /** The node tagged id in this component's tree, with this component's data. */
    public ComponentContext forNode(String id) {
        return new ComponentContext(target == null ? null : target.findViewWithTag(id), defaultData);
    }
}
