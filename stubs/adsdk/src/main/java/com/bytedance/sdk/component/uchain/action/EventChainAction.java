// Stand-in for outside code that can't be had: the ad SDK's event chain. Its steps are ad actions
// (the ad service is not rebuilt): running the chain of a type logs each of chainData's steps for it.
package com.bytedance.sdk.component.uchain.action;

import android.util.Log;

import com.bytedance.sdk.component.uchain.listener.IEventChainLifeCycleListener;

import org.json.JSONArray;
import org.json.JSONObject;

public class EventChainAction {
    private final String type;
    private final JSONObject chainData;

    private EventChainAction(Builder builder) {
        type = builder.type;
        chainData = builder.chainData;
    }

    public void run() {
        JSONArray steps = chainData == null ? null : chainData.optJSONArray(type);
        for (int i = 0; steps != null && i < steps.length(); i++) {
            Log.i("EventChainAction", type + " step " + i + ": " + steps.opt(i));
        }
    }

    public static class Builder {
        private final String type;
        private JSONObject chainData;

        public Builder(String type) {
            this.type = type;
        }

        public Builder setChainData(JSONObject chainData) {
            this.chainData = chainData;
            return this;
        }

        public Builder setEventChainLifeCycleListener(IEventChainLifeCycleListener listener) {
            // The listener has no events of its own to be told of.
            return this;
        }

        public EventChainAction build() {
            return new EventChainAction(this);
        }
    }
}
