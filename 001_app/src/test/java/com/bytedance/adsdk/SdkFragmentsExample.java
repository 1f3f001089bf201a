/*
 * Runs a nested Robolectric test from a plain main method and prints what three SDK pieces do,
 * asserting nothing. An expression tree compares user.level with minLevel under an AND with true
 * and reads a name out of the tags array. A two-step "tick" chain is routed by a repeating timer
 * while the main looper is idled. An end card is shown through a temp container, and the log lines
 * each step writes are echoed to standard output.
 */
package com.bytedance.adsdk;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.view.View;

import com.bytedance.adsdk.expression.engine.ast.ExpressionNode;
import com.bytedance.adsdk.expression.node.ArithmeticNode;
import com.bytedance.adsdk.expression.node.KeywordNode;
import com.bytedance.adsdk.expression.node.LogicalAndNode;
import com.bytedance.adsdk.expression.node.VariableNode;
import com.bytedance.adsdk.ugeno.action.ActionData;
import com.bytedance.adsdk.ugeno.chain.ChainRouter;
import com.bytedance.adsdk.ugeno.component.ComponentContext;
import com.bytedance.adsdk.ugeno.timer.RepeatTimer;
import com.mbridge.msdk.foundation.entity.CampaignEx;
import com.mbridge.msdk.video.bt.module.MBTempContainer;

import java.time.Duration;
import java.util.Collections;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/** Example (S3): an expression tree over JSON data, a chain router driven by a repeat timer, and an end-card callback. */
public class SdkFragmentsExample {

    /**
     * JUnitCore runs the nested class under its Robolectric runner so the Android classes work.
     * Failures are printed and the exit code is 0 only when everything passed.
     */
    public static void main(String[] args) {
        Result result = JUnitCore.runClasses(Run.class);
        result.getFailures().forEach(f -> System.err.println(f.getTrace()));
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @RunWith(RobolectricTestRunner.class)
    public static class Run {
        @Test
        public void run() throws Exception {
            JSONObject data = new JSONObject("{\"user\":{\"level\":12,\"tags\":[{\"name\":\"new\"},{\"name\":\"vip\"}]},\"minLevel\":10}");
            // Variable nodes look up their data under "default_key"; with level 12 and minLevel 10
            // the comparison gives true, the AND gives true, and user.tags[1].name gives "vip".
            Map<String, JSONObject> scope = Collections.singletonMap("default_key", data);
            ArithmeticNode compare = new ArithmeticNode();
            compare.setOperands(new VariableNode("user.level"), new VariableNode("minLevel"));
            LogicalAndNode tree = new LogicalAndNode();
            tree.setOperands(new KeywordNode("true"), compare);
            System.out.println("data: " + data);
            for (ExpressionNode node : new ExpressionNode[] {compare, tree, new VariableNode("user.tags[1].name")}) {
                System.out.println(node.describe() + " = " + node.evaluate(scope));
            }

            Context context = RuntimeEnvironment.getApplication();
            // With version "3" and chain data for "tick", routing runs the chain's steps and logs
            // them under EventChainAction instead of passing the action on, so no next router is
            // needed.
            ChainRouter router = new ChainRouter(null);
            router.setVersion("3");
            router.setChainData(new JSONObject("{\"tick\":[{\"do\":\"refresh\"},{\"do\":\"track\"}]}"));
            ComponentContext component = new ComponentContext(new View(context), data);
            // A 1500 ms repeating interval over the 3000 ms idled below fires at 1500 and 3000 ms,
            // so the tick chain's two steps are logged twice.
            RepeatTimer timer = new RepeatTimer(context, new ActionData(new JSONObject("{\"type\":\"tick\",\"interval\":\"1500\",\"repeat\":true}")), component);
            timer.setRouter(router);
            timer.start();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
            System.out.println("after 3000 ms of a 1500 ms repeat timer:");
            ShadowLog.getLogsForTag("EventChainAction").forEach(item -> System.out.println("  chain " + item.msg));

            // The show callback prints its parameter; the second callback ignores its code and
            // event. Showing the end card writes report lines under the ShowHelper tag, printed
            // right after.
            MBTempContainer container = new MBTempContainer(context, new CampaignEx(new JSONObject("{\"id\":\"camp-7\"}")),
                    "unit-1", "session-1", "reward-param", param -> System.out.println("notifyShow(" + param + ")"), (code, event) -> { });
            container.videoView.showEndCard("https://ad.example/end");
            ShadowLog.getLogsForTag("ShowHelper").forEach(item -> System.out.println("  report " + item.msg));
        }
    }
}
