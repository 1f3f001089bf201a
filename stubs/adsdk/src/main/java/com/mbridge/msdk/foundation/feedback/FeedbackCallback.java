// Stand-in for outside code that can't be had: the ad SDK's feedback-dialog callback.
package com.mbridge.msdk.foundation.feedback;

public interface FeedbackCallback {
    void onPauseRequested();

    void onResumeRequested();

    void onResumeWithMessage(String message);
}
