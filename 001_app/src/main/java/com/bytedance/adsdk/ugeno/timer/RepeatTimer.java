/*
 * Routes the same action once or repeatedly on the main thread at a fixed interval. start reads
 * "interval" and "repeat" from the action JSON and posts message 1001; each handleMessage routes
 * the action and, when repeat is true, posts the next message.
 */
package com.bytedance.adsdk.ugeno.timer;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.bytedance.adsdk.ugeno.action.ActionData;
import com.bytedance.adsdk.ugeno.action.Router;
import com.bytedance.adsdk.ugeno.binding.ValueResolver;
import com.bytedance.adsdk.ugeno.component.ComponentContext;
import com.bytedance.adsdk.ugeno.json.WeakHandler;

import org.json.JSONObject;

public class RepeatTimer implements WeakHandler.MessageCallback {
    private Handler handler=new WeakHandler(Looper.getMainLooper(),this);
    private boolean repeat;
    private Context context;
    private ActionData data;
    private ComponentContext component;
    private int interval;
    private Router router;
    public RepeatTimer(Context context, ActionData data, ComponentContext component) {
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
        // "8000" is used only when the key is absent; the result still passes through
        // ValueResolver before parsing.
        String intervalString = ValueResolver.resolve(jsonObject.optString("interval", "8000"), component.getDefaultData());
        try {
            interval = Integer.parseInt(intervalString);
            // optBoolean gives false when "repeat" is missing, so the default is a single firing.
            repeat = jsonObject.optBoolean("repeat");
            handler.sendEmptyMessageDelayed(1001,interval);
        } catch (NumberFormatException ignore) {
        }
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what!=1001) return;
        if (router!=null){
            router.route(data,component,component);
        }

        if (repeat) {
            // Each firing schedules the next, so with an interval of 8000 the action runs roughly
            // every 8 seconds plus handling time.
            handler.sendEmptyMessageDelayed(1001,interval);
        } else {
            handler.removeMessages(1001);
        }
    }
}
