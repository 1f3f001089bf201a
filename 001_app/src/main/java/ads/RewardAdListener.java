package ads;

import app.BaseGame;
import com.badlogic.gdx.Gdx;

/**
 * Reward-ad variant of the interstitial listener; showType defaults to 1 and is logged with every
 * event.
 */
public class RewardAdListener extends AdListenerAdapter {
    private final int rewardType;
    private boolean showPending;
    private final AdCallback listener;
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
    public void onLoaded(int action) {
        BaseGame baseGame = BaseGame.get();
        if (baseGame != null) {
            baseGame.loggerHub.logPairs("ad_reward_action", "rewardType", rewardType, "showType", showType, "action", action);
        }
        if (listener != null) {
            listener.onLoaded(action);
        }
    }

    @Override
    public void onDismiss() {
        this.showPending = true;
        BaseGame baseGame = BaseGame.get();
        if (baseGame != null) {
            baseGame.soundPlayer.pauseMusic();
            baseGame.loggerHub.logPairs("ad_reward_show", "rewardType", rewardType, "showType", showType);
        }
        if (listener != null) {
            listener.onDismiss();
        }
    }

    @Override
    public void onError(int errorCode) {
        // Each call posts its own runnable that captures errorCode, so overlapping errors keep
        // their own codes. The null check runs on the render thread.
        Gdx.app.postRunnable(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onError(errorCode);
                }
            }
        });
        BaseGame baseGame = BaseGame.get();
        // As with interstitials, music is resumed only after onDismiss paused it, here for codes 2
        // and 3.
        if (this.showPending) {
            this.showPending = false;
            if (baseGame != null && (errorCode == 2 || errorCode == 3)) {
                baseGame.soundPlayer.resumeMusic();
            }
        }
        if (baseGame != null) {
            baseGame.loggerHub.logPairs("ad_reward_result", "rewardType", this.rewardType, "showType", this.showType, "resultCode", errorCode);
        }
    }
}
