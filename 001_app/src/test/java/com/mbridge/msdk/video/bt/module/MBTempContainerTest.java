/*
 * Robolectric tests of MBTempContainer, each built by the container helper from JSON campaign text
 * (or no campaign), fixed unit, session and reward strings, a listener that records the reward
 * string in shown, and a second callback that does nothing. They check that an end card shows and
 * notifies, that dynamic-view campaigns are held back when shouldFilter is set unless the campaign
 * is marked filtered, that feedback pause and resume reach the web view and send a Base64 status
 * to the page, and that volume changes reach only mraid end cards.
 */
package com.mbridge.msdk.video.bt.module;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;

import com.mbridge.msdk.foundation.controller.SDKController;
import com.mbridge.msdk.foundation.entity.CampaignEx;

import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class MBTempContainerTest {
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * JUnit makes a new test instance per test method, so this list starts empty in each test.
     */
    private final List<String> shown = new ArrayList<>();

    /**
     * A null campaign gives the container no CampaignEx at all, which the tests use to check the
     * failure paths.
     */
    private MBTempContainer container(String campaign) throws Exception {
        return new MBTempContainer(context, campaign == null ? null : new CampaignEx(new JSONObject(campaign)), "unit-1",
                "session-1", "reward", shown::add, (code, data) -> { });
    }

    /**
     * Builds the JavaScript fragment expected on the page: the JSON is Base64-encoded and set as
     * the detail of the 'onFeedbackAlertStatusNotify' event, e.g. {"status":1} becomes
     * detail:'eyJzdGF0dXMiOjF9'.
     */
    private static String statusEvent(String json) {
        return "'onFeedbackAlertStatusNotify',{detail:'" + Base64.getEncoder().encodeToString(json.getBytes()) + "'}";
    }

    @Test
    public void endCardShowNotifiesAndReports() throws Exception {
        container("{\"id\":\"c1\"}").videoView.showEndCard("https://ad.example/end");
        assertEquals(List.of("reward"), shown);
        // The first ShowHelper line names the campaign id from the JSON and the unit and session
        // passed to the helper.
        assertEquals("show campaign=c1 unit=unit-1 session=session-1", ShadowLog.getLogsForTag("ShowHelper").get(0).msg);
    }

    @Test
    public void filteredDynamicViewsNotifyOnlyWhenMarkedFiltered() throws Exception {
        MBTempContainer open = container("{\"id\":\"c2\",\"dynamic_view\":true}");
        MBTempContainer blocked = container("{\"id\":\"c3\",\"dynamic_view\":true}");
        blocked.shouldFilter = true;
        MBTempContainer passed = container("{\"id\":\"c4\",\"dynamic_view\":true,\"filtered\":true}");
        passed.shouldFilter = true;
        // Two rewards are expected: open (not filtered) and passed (filtered flag set); blocked
        // has shouldFilter set without the flag, and the call with no campaign adds nothing to
        // shown.
        for (MBTempContainer c : List.of(open, blocked, passed)) c.videoView.showEndCard("https://ad.example/end");
        container(null).videoView.showEndCard("https://ad.example/end");

        assertEquals(List.of("reward", "reward"), shown);
        assertEquals(3, ShadowLog.getLogsForTag("ShowHelper").size());
    }

    @Test
    public void feedbackPausesAndResumesThenTellsThePage() throws Exception {
        // With the SDK context set, pause sends status 1 and resume sends status 2; once the
        // context is cleared, a resume sends an empty status object instead.
        SDKController.getInstance().setContext(context);
        MBTempContainer container = container("{}");
        container.feedbackCallback.onPauseRequested();
        assertTrue(shadowOf(container.webView).wasOnPauseCalled());
        assertTrue(shadowOf(container.webView).getLastEvaluatedJavascript().contains(statusEvent("{\"status\":1}")));

        container.feedbackCallback.onResumeWithMessage("thanks");
        assertTrue(shadowOf(container.webView).wasOnResumeCalled());
        assertTrue(shadowOf(container.webView).getLastEvaluatedJavascript().contains(statusEvent("{\"status\":2}")));

        // Clearing the shared SDKController context also keeps it from leaking into other tests.
        SDKController.getInstance().setContext(null);
        container.feedbackCallback.onResumeRequested();
        assertTrue(shadowOf(container.webView).getLastEvaluatedJavascript().contains(statusEvent("{}")));
    }

    @Test
    public void volumeReachesOnlyMraidEndCards() throws Exception {
        MBTempContainer mraid = container("{\"mraid\":true}");
        mraid.volumeListener.onVolumeChanged(0.5);
        // Only the container whose campaign has "mraid":true passes the volume on to its H5 end
        // card as an audioVolumeChange event; the plain campaign's end card has no JavaScript
        // evaluated at all.
        assertTrue(shadowOf(mraid.endCardView.getH5EndCardView()).getLastEvaluatedJavascript().contains("audioVolumeChange',{detail:0.5}"));

        MBTempContainer plain = container("{}");
        plain.volumeListener.onVolumeChanged(0.5);
        assertNull(shadowOf(plain.endCardView.getH5EndCardView()).getLastEvaluatedJavascript());

        container(null).volumeListener.onVolumeChanged(0.5);
        // The tag comes from MBTempContainer.getTag(), so the count holds whatever tag the class
        // uses.
        assertEquals(3 + 1, ShadowLog.getLogsForTag(MBTempContainer.getTag()).size()); // each volume, then the null campaign's failure
    }
}
