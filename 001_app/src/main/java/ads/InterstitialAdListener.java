/*
 * Forwards interstitial ad callbacks to an optional AdCallback while logging each one through the
 * game's logger hub and pausing music during the ad. onShow marks a show as pending and pauses
 * music. onResult clears that mark, may resume music, stamps the ad manager's last-shown time for
 * code 1, and posts this object to the render thread, where run() hands the stored code to the
 * callback.
 */
package ads;

import app.BaseGame;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.utils.TimeUtils;

public class InterstitialAdListener extends AdListenerAdapter implements Runnable {

    private final int adType;
    private AdCallback listener;
    private int resultCode;
    /**
     * Set by onShow and cleared by onResult, so music is resumed at most once per shown ad.
     */
    private boolean showPending;

    public InterstitialAdListener(int adType, AdCallback listener) {
        this.adType = adType;
        this.listener = listener;
    }

    @Override
    public void onAction(int action) {
        // BaseGame.get() may return null; logging is then skipped, but the callback is still told.
        BaseGame baseGame = BaseGame.get();
        if (baseGame != null) {
            baseGame.loggerHub.logPairs("ad_interstitial_action", "type", this.adType, "action", action);
        }
        if (this.listener != null) {
            this.listener.onAction(action);
        }
    }

    @Override
    public void onShow() {
        this.showPending = true;
        BaseGame baseGame = BaseGame.get();
        if (baseGame != null) {
            baseGame.soundPlayer.pauseMusic();
            baseGame.loggerHub.logKeyValue("ad_interstitial_show", "type", this.adType);
        }
        if (this.listener != null) {
            this.listener.onShow();
        }
    }

    @Override
    public void onResult(int resultCode) {
        // run() reads this field later, so a second onResult before the post runs overwrites the
        // first code.
        this.resultCode = resultCode;
        if (this.listener != null) {
            // Posting this instance means the callback receives the code on the libGDX render
            // thread rather than the ad SDK's thread.
            Gdx.app.postRunnable(this);
        }
        BaseGame baseGame = BaseGame.get();
        // Music is resumed only after onShow paused it, and only for codes 3 and 1.
        if (this.showPending) {
            this.showPending = false;
            if (baseGame != null && (resultCode == 3 || resultCode == 1)) {
                baseGame.soundPlayer.resumeMusic();
            }
        }
        if (baseGame != null) {
            if (resultCode == 1) {
                // Only code 1 records the time, in milliseconds from TimeUtils.millis().
                baseGame.adManager.setLastShownTime(TimeUtils.millis());
            }
            baseGame.loggerHub.logPairs("ad_interstitial_result", "type", this.adType, "resultCode", resultCode);
        }
    }

    @Override
    public void run() {
        // Reads resultCode at run time, not at post time.
        if (this.listener != null) {
            this.listener.onResult(this.resultCode);
        }
    }
}
