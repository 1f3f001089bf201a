package app.ui.popup;

import game.secure.SessionAdListener;

/**
 * Rewarded-ad callback for one session id. onRewarded runs only when the reward is earned
 * (code 3: the rewarded ad paid out, or its fallback interstitial was shown); code 2 (closed
 * without reward) and 1 (nothing to show) grant nothing.
 */
public class RewardAction extends SessionAdListener {
	public RewardAction(int id) {
		super(id);
	}

	@Override
	public void onResult(int result) {
		super.onResult(result);
		if (result == 3) {
			onRewarded();
		}
	}

	/** Grants the reward; does nothing unless overridden. */
	protected void onRewarded() {
	}
}
