/*
 * Creates AdMob interstitial and rewarded ads that plug into the ads.AdProvider interface. A
 * created provider holds no ad until load() is called. Each load callback goes through loaded() or
 * failed(), which report to the inherited onLoaded/onFail. show() stores the caller's callback and
 * either shows the held ad or, when none is held, ends the showing at once. Every showing ends in
 * closed(), which drops the spent ad, reports onDismissed, sends the result code and, with
 * keepAlive, starts the next load.
 */
package app.ads;

import android.app.Activity;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnPaidEventListener;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;

import ads.AdCallback;

/**
 * Builds the host's AdMob ads. Its providers report as the AppLovin providers do: loaded as
 * onLoaded(unit), a failed load as onFail(unit), closed or failed to show as onDismissed(unit), and
 * the outcome as a code to the show callback (interstitial: 1 closed, 3 failed to show; rewarded:
 * 3 earned, 2 closed without the reward or failed to show).
 */
public class AdProvider {

    /**
     * Each load builds a new request with no targeting or extras.
     */
    public static AdRequest createAdRequest() {
        return new AdRequest.Builder().build();
    }

    /**
     * The provider comes back unloaded, so the caller must call load() before a show can find an
     * ad.
     */
    public ads.AdProvider createInterstitial(Activity activity, String unit, boolean keepAlive, OnPaidEventListener paid) {
        return new Interstitial(activity, unit, keepAlive, paid);
    }

    public ads.AdProvider createRewarded(Activity activity, String unit, boolean keepAlive, OnPaidEventListener paid) {
        return new Rewarded(activity, unit, keepAlive, paid);
    }

    /**
     * Holds the loaded ad until it is shown; keepAlive loads the next one as soon as it closes.
     */
    private abstract static class FullScreen<T> extends ads.AdProvider {
        final Activity activity;
        final String unit;
        final boolean keepAlive;
        final OnPaidEventListener paid;
        /**
         * Null until a load succeeds, and null again after every close or failed load, so a spent
         * ad is never shown twice.
         */
        T ad;
        /**
         * Set by each show() and left in place after the close, so a later reward or close still
         * reaches the last caller.
         */
        AdCallback callback;

        FullScreen(Activity activity, String unit, boolean keepAlive, OnPaidEventListener paid) {
            this.activity = activity;
            this.unit = unit;
            this.keepAlive = keepAlive;
            this.paid = paid;
        }

        @Override
        public boolean isLoaded() {
            return ad != null;
        }

        void loaded(T ad) {
            this.ad = ad;
            // The ad is stored before onLoaded runs, so a listener that reacts by calling show()
            // already finds it.
            onLoaded(unit);
        }

        void failed() {
            // A failed load also drops an ad that was still held from an earlier load.
            ad = null;
            onFail(unit);
        }

        /**
         * Ends a showing: the ad is spent, the manager hears it closed, the caller gets the code
         * (0: none, the outcome was already sent).
         */
        void closed(int code) {
            // The ad is cleared first, so isLoaded() is false while onDismissed and the callback
            // run. A show() made from inside them ends at once instead of reusing the spent ad.
            ad = null;
            onDismissed(unit);
            // Code 0 sends nothing. A rewarded ad whose reward was earned has already sent 3, so
            // its dismissal passes 0 and the caller hears once.
            if (callback != null && code != 0) {
                callback.onResult(code);
            }
            // This also runs after a show with no ad, or one that failed to show, so with
            // keepAlive a missed showing starts a new load.
            if (keepAlive) {
                load();
            }
        }

    }

    private static class Interstitial extends FullScreen<InterstitialAd> {
        Interstitial(Activity activity, String unit, boolean keepAlive, OnPaidEventListener paid) {
            super(activity, unit, keepAlive, paid);
        }

        @Override
        public void load() {
            InterstitialAd.load(activity, unit, createAdRequest(), new InterstitialAdLoadCallback() {
                @Override
                public void onAdLoaded(InterstitialAd loaded) {
                    // The paid listener is attached before the ad is stored, so revenue from its
                    // first showing is reported.
                    loaded.setOnPaidEventListener(paid);
                    loaded(loaded);
                }

                @Override
                public void onAdFailedToLoad(LoadAdError error) {
                    failed();
                }
            });
        }

        @Override
        public void show(AdCallback callback) {
            this.callback = callback;
            // With no ad loaded, the failure goes through closed(3). The manager still hears
            // onDismissed, and keepAlive still triggers a load.
            if (ad == null) {
                closed(3);
                return;
            }
            ad.setFullScreenContentCallback(new FullScreenContentCallback() {
                @Override
                public void onAdDismissedFullScreenContent() {
                    closed(1);
                }

                @Override
                public void onAdFailedToShowFullScreenContent(AdError error) {
                    closed(3);
                }
            });
            // Returns at once; the outcome arrives later through the content callback.
            ad.show(activity);
        }
    }

    private static class Rewarded extends FullScreen<RewardedAd> {
        /**
         * Set only when the reward is earned during the current showing.
         */
        private boolean rewarded;

        Rewarded(Activity activity, String unit, boolean keepAlive, OnPaidEventListener paid) {
            super(activity, unit, keepAlive, paid);
        }

        @Override
        public void load() {
            RewardedAd.load(activity, unit, createAdRequest(), new RewardedAdLoadCallback() {
                @Override
                public void onAdLoaded(RewardedAd loaded) {
                    loaded.setOnPaidEventListener(paid);
                    loaded(loaded);
                }

                @Override
                public void onAdFailedToLoad(LoadAdError error) {
                    failed();
                }
            });
        }

        @Override
        public void show(AdCallback callback) {
            this.callback = callback;
            // Reset on each show, so a reward from the previous showing cannot silence this one's
            // close code.
            rewarded = false;
            if (ad == null) {
                closed(2);
                return;
            }
            // The reward code goes out when earned; the close that follows then sends nothing.
            ad.setFullScreenContentCallback(new FullScreenContentCallback() {
                @Override
                public void onAdDismissedFullScreenContent() {
                    // If the user earned the reward, the callback already got 3 and the close
                    // passes 0. If they closed before earning, the caller gets 2.
                    closed(rewarded ? 0 : 2);
                }

                @Override
                public void onAdFailedToShowFullScreenContent(AdError error) {
                    // A failure to show gets the same code as closing without the reward.
                    closed(2);
                }
            });
            ad.show(activity, new OnUserEarnedRewardListener() {
                @Override
                public void onUserEarnedReward(RewardItem item) {
                    rewarded = true;
                    if (Rewarded.this.callback != null) {
                        // The reward code goes out as soon as it is earned, before the ad is
                        // dismissed.
                        Rewarded.this.callback.onResult(3);
                    }
                }
            });
        }
    }
}
