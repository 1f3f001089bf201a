// Stand-in for Play Core's ReviewManager: a review flow is always granted and launching it writes
// "review flow shown" to the log; as with the real one, the caller learns only that it ended.
package com.google.android.play.core.review;

import android.app.Activity;
import android.util.Log;

import com.google.android.play.core.tasks.Task;

public class ReviewManager {
    ReviewManager() {
    }

    public Task<ReviewInfo> requestReviewFlow() {
        Log.i("ReviewManager", "review flow requested");
        return Task.forResult(new ReviewInfo());
    }

    public Task<Void> launchReviewFlow(Activity activity, ReviewInfo info) {
        Log.i("ReviewManager", "review flow shown");
        return Task.forResult(null);
    }
}
