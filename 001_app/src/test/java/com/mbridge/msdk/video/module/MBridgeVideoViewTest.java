/*
 * Robolectric tests of how the end-card WebViewClient of MBridgeVideoView reports page loads.
 * setUp sets the SDK context, builds the view for campaign c1 with a notice URL and unit-1,
 * records each callback as "code data" in events, and takes the client the view installed on
 * endCardWebView. Each test calls that client's callbacks directly and reads the ClickHelper and
 * ReportManager log lines. A finished page is reported once with result 1, an error is reported
 * with result 2 and its reason, and a page still unfinished after
 * CollapsibleWebView.LOAD_TIMEOUT_MS is reported as a timeout.
 */
package com.mbridge.msdk.video.module;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.webkit.WebViewClient;

import com.mbridge.msdk.foundation.controller.SDKController;
import com.mbridge.msdk.foundation.entity.CampaignEx;
import com.mbridge.msdk.mbsignalcommon.commonwebview.CollapsibleWebView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class MBridgeVideoViewTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final List<String> events = new ArrayList<>();
    private MBridgeVideoView view;
    private WebViewClient client;

    @Before
    public void setUp() throws Exception {
        SDKController.getInstance().setContext(context);
        view = new MBridgeVideoView(context, new CampaignEx(new JSONObject("{\"id\":\"c1\",\"notice_url\":\"https://t.example/n\"}")),
                "unit-1", (code, data) -> events.add(code + " " + data));
        // The tests drive this client by hand instead of loading real pages, so only the view's
        // own handling of each callback is exercised.
        client = shadowOf(view.endCardWebView).getWebViewClient();
    }

    /**
     * Collects, in logged order, the messages under the ReportManager tag.
     */
    private static List<String> reports() {
        return ShadowLog.getLogsForTag("ReportManager").stream().map(item -> item.msg).collect(Collectors.toList());
    }

    @Test
    public void finishedPageIsReportedOnce() {
        client.onPageFinished(view.endCardWebView, "https://ad.example/end");
        // The second finish adds nothing: each list below holds exactly one entry, and the report
        // keeps the first URL.
        client.onPageFinished(view.endCardWebView, "https://ad.example/again");

        // The loading view is still visible after a successful finish, unlike after an error.
        assertEquals(View.VISIBLE, view.loadingView.getVisibility());
        assertEquals("track type=2 unit=unit-1 url=https://t.example/n", ShadowLog.getLogsForTag("ClickHelper").get(0).msg);
        assertEquals(List.of("131 {\"params\":{\"type\":0,\"unit_id\":\"unit-1\"}}"), events);
        assertEquals(List.of("m_webview_render campaign=c1 {result=1, url=https://ad.example/end}"), reports());
    }

    @Test
    public void loadErrorIsReportedWithItsReason() {
        // The loading view is made visible first, so the GONE check proves that the error hid it.
        view.loadingView.setVisibility(View.VISIBLE);
        client.onReceivedError(view.endCardWebView, -2, "host lookup", "https://ad.example/end");
        // A finish arriving after the error adds neither a callback event nor a second report.
        client.onPageFinished(view.endCardWebView, "late");

        assertEquals(View.GONE, view.loadingView.getVisibility());
        assertEquals(List.of(), events);
        assertEquals(List.of("m_webview_render campaign=c1 {result=2, url=https://ad.example/end, reason=host lookup}"), reports());
    }

    @Test
    public void pageNotFinishedInTimeIsATimeout() {
        client.onPageStarted(view.endCardWebView, "https://ad.example/slow", null);
        // Advancing the main looper clock by exactly LOAD_TIMEOUT_MS with no finish in between is
        // enough for the timeout report, which carries the URL from onPageStarted.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(CollapsibleWebView.LOAD_TIMEOUT_MS));

        assertEquals(List.of("m_webview_render campaign=c1 {result=2, url=https://ad.example/slow, reason=timeout}"), reports());
    }
}
