package app.ui.popup;

import game.secure.SessionAdListener;

/**
 * Rewarded-ad callback for one session id. onAdDismissed runs only when the reward is earned
 * (code 3: the rewarded ad paid out, or its fallback interstitial was shown); code 2 (closed
 * without reward) and 1 (nothing to show) grant nothing.
 */
public class RewardAction extends SessionAdListener {
	public RewardAction(int id) {
		super(id);
	}

	@Override
	public void onError(int error) {
		super.onError(error);
		if (error == 3) {
			onAdDismissed();
		}
	}

	/** Grants the reward; does nothing unless overridden. */
	protected void onAdDismissed() {
	}
}
