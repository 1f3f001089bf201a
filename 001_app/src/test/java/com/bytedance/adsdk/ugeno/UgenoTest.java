/*
 * Tests the ugeno JSON helpers, ChainRouter's choice between running a chain and passing the
 * action on, and the two timers, all under Robolectric's paused main looper. Every test shares one
 * FrameLayout, a ComponentContext whose data supplies timing.every = "1000" for templated
 * intervals, and the `next` router, which records each action it receives in `routed`. Time moves
 * only when idle advances the main looper, so the counts are exact.
 */
package com.bytedance.adsdk.ugeno;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import com.bytedance.adsdk.ugeno.action.ActionData;
import com.bytedance.adsdk.ugeno.action.Router;
import com.bytedance.adsdk.ugeno.chain.ChainRouter;
import com.bytedance.adsdk.ugeno.component.ComponentContext;
import com.bytedance.adsdk.ugeno.json.JsonUtils;
import com.bytedance.adsdk.ugeno.timer.DelayedTrigger;
import com.bytedance.adsdk.ugeno.timer.RepeatTimer;

import java.lang.ref.Reference;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class UgenoTest {
    private final List<ActionData> routed = new ArrayList<>();
    /**
     * Records the action and ignores the handler and listener, so assertions can count and compare
     * the routed actions.
     */
    private final Router next = (action, handler, listener) -> routed.add(action);
    private final FrameLayout root = new FrameLayout(RuntimeEnvironment.getApplication());
    /**
     * Field initializers run top to bottom, so root must be declared above this line for
     * component() to see it.
     */
    private final ComponentContext component = component();

    /**
     * The JSONObject constructor throws a checked exception; wrapping it lets this run as a field
     * initializer under the default constructor.
     */
    private ComponentContext component() {
        try {
            return new ComponentContext(root, new JSONObject("{\"timing\":{\"every\":\"1000\"}}"));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static ActionData action(String json) throws Exception {
        return new ActionData(new JSONObject(json));
    }

    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    @Test
    public void jsonUtilsMergesAndParses() throws Exception {
        JSONObject target = new JSONObject("{\"a\":1,\"b\":2}");
        // copyKeys overwrites b from 2 to 3, adds c and leaves a alone; parseOrDefault returns the
        // given default for both broken and empty text.
        JsonUtils.copyKeys(new JSONObject("{\"b\":3,\"c\":4}"), target);
        assertEquals("{\"a\":1,\"b\":3,\"c\":4}", target.toString());
        assertEquals(5, JsonUtils.parseOrDefault("{\"x\":5}", null).getInt("x"));
        assertSame(target, JsonUtils.parseOrDefault("{broken", target));
        assertSame(target, JsonUtils.parseOrDefault("", target));
    }

    @Test
    public void chainRouterRunsTheChainOnlyWhenReady() throws Exception {
        ChainRouter router = new ChainRouter(next);
        router.setVersion("3");
        router.setChainData(new JSONObject("{\"click\":[{\"do\":\"open\"},{\"do\":\"track\"}]}"));
        // Version "3" with a chain for "click" runs the chain's two steps, logging one line per
        // step, and does not pass the action to next; the second line is step 1.
        router.route(action("{\"type\":\"click\"}"), component, component);
        assertTrue(routed.isEmpty());
        assertEquals("click step 1: {\"do\":\"track\"}", ShadowLog.getLogsForTag("EventChainAction").get(1).msg);

        // Three more routings all reach next: version "2", a router with no chain data, and a
        // disabled router at version "4". None of them adds a chain log line, so the count stays
        // at 2.
        router.setVersion("2");
        ActionData early = action("{\"type\":\"click\"}");
        router.route(early, component, component);
        new ChainRouter(next).route(early, component, component);
        router.setVersion("4");
        router.setEnabled(false);
        router.route(early, component, component);
        assertEquals(List.of(early, early, early), routed);
        assertEquals(2, ShadowLog.getLogsForTag("EventChainAction").size());

        // A disabled router with no next router must route without throwing; the test passes only
        // if no exception escapes.
        ChainRouter last = new ChainRouter(null);
        last.setEnabled(false);
        last.route(early, component, component);
    }

    @Test
    public void repeatTimerRoutesEveryInterval() throws Exception {
        // "${timing.every}" resolves from the component data to 1000 ms. Nothing fires by 999 ms,
        // and by 3000 ms routing has happened at 1000, 2000 and 3000.
        RepeatTimer timer = new RepeatTimer(root.getContext(), action("{\"interval\":\"${timing.every}\",\"repeat\":true}"), component);
        timer.setRouter(next);
        timer.start();
        idle(999);
        assertEquals(0, routed.size());
        idle(2001);
        assertEquals(3, routed.size());

        // The 10000 ms idle gives the first timer ten more ticks. The two one-shot timers add a
        // single routing between them, so starting once twice does not route twice, for 3 + 10 + 1
        // in total.
        RepeatTimer once = new RepeatTimer(root.getContext(), action("{\"interval\":\"500\"}"), component);
        once.setRouter(next);
        once.start();
        once.start();
        RepeatTimer unparsed = new RepeatTimer(root.getContext(), action("{\"interval\":\"${timing.none}\"}"), component);
        unparsed.setRouter(next);
        unparsed.start();
        idle(10000);
        assertEquals(3 + 10 + 1, routed.size());
        // Keeps both timers reachable until here; without it they could be collected mid-test and
        // their ticks lost.
        Reference.reachabilityFence(List.of(timer, once)); // their handlers hold them weakly
    }

    @Test
    public void delayedTriggerAnimatesItsNodeOrRoutes() throws Exception {
        View node = new View(root.getContext());
        node.setTag("logo");
        root.addView(node);
        // The onAnimation trigger finds the view tagged "logo" and runs an alpha animator from 1
        // to 0.25 over 100 ms after its 200 ms delay. The click trigger routes after the same
        // delay.
        DelayedTrigger animate = new DelayedTrigger(root.getContext(), action("{\"type\":\"onAnimation\",\"delay\":\"200\","
                + "\"nodeId\":\"logo\",\"animatorSet\":{\"animators\":[{\"property\":\"alpha\",\"values\":[1,0.25],\"duration\":100}]}}"),
                component);
        animate.setRouter(next);
        animate.start();
        DelayedTrigger route = new DelayedTrigger(root.getContext(), action("{\"type\":\"click\",\"delay\":\"200\"}"), component);
        route.setRouter(next);
        route.start();
        // At 199 ms neither has fired. By 599 ms the animation, ending at 300 ms, has set alpha
        // 0.25, and only the click trigger has routed.
        idle(199);
        assertEquals(1f, node.getAlpha(), 0f);
        idle(400);
        assertEquals(0.25f, node.getAlpha(), 0f);
        assertEquals(1, routed.size());
    }
}
