// Stand-in for Google Mobile Ads' RewardedAd: a test ad that loads and shows as TestAds describes;
// the reward is earned while shown unless a test made the user skip the video.
package com.google.android.gms.ads.rewarded;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenAd;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.TestAds;

public class RewardedAd extends FullScreenAd {
    private RewardedAd(String unitId) {
        super("rewarded", unitId);
    }

    public static void load(Context context, String unitId, AdRequest request, RewardedAdLoadCallback callback) {
        TestAds.load(new RewardedAd(unitId), callback);
    }

    public void show(Activity activity, final OnUserEarnedRewardListener listener) {
        present(new Runnable() {
            @Override
            public void run() {
                if (TestAds.userCompletesVideo() && listener != null) listener.onUserEarnedReward(new RewardItem());
            }
        });
    }
}
