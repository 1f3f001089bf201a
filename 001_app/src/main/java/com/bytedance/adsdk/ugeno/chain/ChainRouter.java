/*
 * Routes an action either to an event chain or to the next router in a chain of routers. route
 * asks isReady, which needs the router enabled, a version, and chain data; when ready, dispatch
 * stores the action, handler and listener in one shared callback and runs an EventChainAction
 * built from the action's type, otherwise forward passes the call unchanged to next.
 */
package com.bytedance.adsdk.ugeno.chain;

import com.bytedance.adsdk.ugeno.action.ActionData;
import com.bytedance.adsdk.ugeno.action.Router;
import com.bytedance.sdk.component.uchain.action.EventChainAction;
import com.bytedance.sdk.component.uchain.listener.ICustomRouter;
import com.bytedance.sdk.component.uchain.listener.IEventChainLifeCycleListener;

import org.json.JSONObject;

public class ChainRouter implements Router {
    private Router next;
    private boolean enabled = true;
    private boolean running = false;
    /**
     * Created lazily and shared by every dispatch; volatile so the double-checked creation in
     * getCallback publishes a fully built object.
     */
    private volatile RouterCallback callback;
    private String version;
    private JSONObject chainData;

    public ChainRouter(Router next) {
        this.next = next;
    }

    private void dispatch(final ActionData actionData, Router.Handler handler, final Router.Listener listener) {
        if (callback == null) {
            callback = getCallback();
        }
        // These fields are overwritten on each dispatch, so the callback holds only the latest
        // action; they are set before the JSON check, so even an action without JSON replaces
        // them.
        callback.setData(actionData);
        callback.setHandler(handler);
        callback.setListener(listener);

        JSONObject jsonObject = actionData.getJson();
        if (jsonObject == null) return;

        // The chain is chosen by the action's "type" string, which is empty when the key is
        // missing.
        new EventChainAction.Builder(jsonObject.optString("type"))
                .setChainData(chainData)
                .setEventChainLifeCycleListener(new IEventChainLifeCycleListener() {})
                .build()
                .run();
    }

    public void setChainData(JSONObject chainData) {
        this.chainData = chainData;
    }

    public void setRunning(boolean running) {
        this.running = running;
    }

    private void forward(final ActionData actionData, Router.Handler handler, Router.Listener listener) {
        // Without a next router the action is dropped with no callback or error.
        if (next == null) return;
        next.route(actionData, handler, listener);
    }

    class RouterCallback implements ICustomRouter {

        private ActionData data;
        private Router.Handler handler;
        Router.Listener listener;

        public void setData(ActionData data) {
            this.data = data;
        }

        public void setHandler(Router.Handler handler) {
            this.handler = handler;
        }

        public void setListener(Router.Listener listener) {
            this.listener = listener;
        }
    }

    public void setVersion(String v) {
        version = v;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    private RouterCallback getCallback() {
        if (callback != null) {
            return callback;
        }
        // The lock is on the class object, so it is shared across all ChainRouter instances,
        // though each instance still gets its own callback.
        synchronized (RouterCallback.class) {
            if (callback != null) return callback;
            callback = new RouterCallback();
        }
        return callback;
    }

    // event chains are used only from version "3" on and when chain data is present
    public boolean isReady() {
        // A router without a version is not ready. Order is by string: "3" and "4" pass, "2" does
        // not.
        return enabled && version != null && ("3".compareTo(version) <= 0) && chainData != null;
    }

    /**
     * Readiness is checked on every call, so changing enabled, version or chain data takes effect
     * for the next action; with version "10", "3".compareTo("10") is positive, so that router
     * forwards.
     */
    @Override
    public void route(ActionData actionData, Router.Handler handler, Router.Listener listener) {
        boolean ready = isReady();
        if (ready) {
            dispatch(actionData, handler, listener);
        } else {
            forward(actionData, handler, listener);
        }
    }
}
