/*
 * Fires one action after a delay on the main thread. start reads the action's "delay" field,
 * resolves it against the component's default data, and posts message 1001; handleMessage then
 * either runs the animator set under "animatorSet" on the node named by "nodeId", when the type is
 * "onAnimation", or hands the action to the router.
 */
package com.bytedance.adsdk.ugeno.timer;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.bytedance.adsdk.ugeno.action.ActionData;
import com.bytedance.adsdk.ugeno.action.AnimationRunner;
import com.bytedance.adsdk.ugeno.action.AnimatorSetParser;
import com.bytedance.adsdk.ugeno.action.Router;
import com.bytedance.adsdk.ugeno.binding.ValueResolver;
import com.bytedance.adsdk.ugeno.component.ComponentContext;
import com.bytedance.adsdk.ugeno.json.WeakHandler;

import org.json.JSONObject;

public class DelayedTrigger implements WeakHandler.MessageCallback {
    private Context context;
    private ActionData data;
    private ComponentContext component;
    /**
     * Bound to the main looper, so handleMessage runs on the main thread.
     */
    private Handler handler=new WeakHandler(Looper.getMainLooper(),this);
    private int delay;
    private Router router;
    public DelayedTrigger(Context context, ActionData data, ComponentContext component) {
        this.context=context;
        this.data=data;
        this.component=component;
    }

    public void setRouter(Router router) {
        this.router = router;
    }

    public void start() {
        if (data==null) return;
        JSONObject jsonObject = data.getJson();
        String delayString = ValueResolver.resolve(jsonObject.optString("delay"), component.getDefaultData());
        try {
            // The resolved text must be a plain integer of milliseconds, so "500" waits half a
            // second; anything else leaves the trigger unscheduled.
            delay = Integer.parseInt(delayString);
            handler.sendEmptyMessageDelayed(1001,delay);
        } catch (NumberFormatException ignore) {
        }
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what!=1001) return;
        JSONObject jsonObject = data.getJson();
        if (TextUtils.equals(jsonObject.optString("type"),"onAnimation")){
            String id = jsonObject.optString("nodeId");
            ComponentContext componentContext = component.copyWith(component).forNode(id);
            JSONObject actionData = jsonObject.optJSONObject("animatorSet");
            AnimatorSetParser animatorSetParser = AnimatorSetParser.parse(actionData, componentContext);
            AnimationRunner animationRunner = new AnimationRunner(componentContext.getTarget(),animatorSetParser);
            animationRunner.start();
        } else if (router!=null){
            // The component is passed as both handler and listener.
            router.route(data,component,component);
        }
        // Removing other pending 1001 messages means a second start before firing still produces
        // only one run.
        handler.removeMessages(1001);
    }
}
