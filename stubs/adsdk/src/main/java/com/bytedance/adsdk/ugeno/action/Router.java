// Stand-in for outside code that can't be had: the ad SDK's route for UI actions.
package com.bytedance.adsdk.ugeno.action;

public interface Router {
    void route(ActionData actionData, Handler handler, Listener listener);

    /** The component that handles a routed action. */
    interface Handler {
    }

    /** The component told of a routed action. */
    interface Listener {
    }
}
