// Stand-in for Google Mobile Ads' RewardItem (its members are not read by the app).
package com.google.android.gms.ads.rewarded;

public class RewardItem {
}
