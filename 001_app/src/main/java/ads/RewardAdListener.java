/*
 * Forwards rewarded-ad callbacks to an optional AdCallback, logging each with the reward type and
 * a show type, and pausing music while the ad is up. onShow sets a pending mark and pauses music.
 * onResult posts the code to the render thread for the callback, clears the mark, resumes music
 * for codes 2 and 3, and logs the result.
 */
package ads;

import app.BaseGame;
import com.badlogic.gdx.Gdx;

public class RewardAdListener extends AdListenerAdapter {
    private final int rewardType;
    private boolean showPending;
    private final AdCallback listener;
    /**
     * Starts at 1 and is only written into log entries, so a change through setShowType affects
     * only events logged after it.
     */
    private int showType;

    public RewardAdListener(int adType, AdCallback listener) {
        this.rewardType = adType;
        this.listener = listener;
        this.showType = 1;
    }

    public void setShowType(int showType) {
        this.showType = showType;
    }

    @Override
    public void onAction(int action) {
        BaseGame baseGame = BaseGame.get();
        if (baseGame != null) {
            baseGame.loggerHub.logPairs("ad_reward_action", "rewardType", rewardType, "showType", showType, "action", action);
        }
        if (listener != null) {
            listener.onAction(action);
        }
    }

    @Override
    public void onShow() {
        // Lets onResult tell whether music was paused for this ad.
        this.showPending = true;
        BaseGame baseGame = BaseGame.get();
        if (baseGame != null) {
            baseGame.soundPlayer.pauseMusic();
            baseGame.loggerHub.logPairs("ad_reward_show", "rewardType", rewardType, "showType", showType);
        }
        if (listener != null) {
            listener.onShow();
        }
    }

    @Override
    public void onResult(int resultCode) {
        // Each call posts its own runnable that captures resultCode, so overlapping results keep
        // their own codes. The null check runs on the render thread.
        Gdx.app.postRunnable(new Runnable() {
            @Override
            public void run() {
                // The callback runs on the render thread, not on the thread that delivered the
                // result.
                if (listener != null) {
                    listener.onResult(resultCode);
                }
            }
        });
        BaseGame baseGame = BaseGame.get();
        // As with interstitials, music is resumed only after onShow paused it, here for codes 2
        // and 3.
        if (this.showPending) {
            this.showPending = false;
            if (baseGame != null && (resultCode == 2 || resultCode == 3)) {
                baseGame.soundPlayer.resumeMusic();
            }
        }
        if (baseGame != null) {
            // Logging happens after the runnable is posted, so the callback's run order against
            // this log entry depends on the render thread.
            baseGame.loggerHub.logPairs("ad_reward_result", "rewardType", this.rewardType, "showType", this.showType, "resultCode", resultCode);
        }
    }
}
