// Stand-in for AppLovin MAX's MaxReward (its members are not read by the app).
package com.applovin.mediation;

public interface MaxReward {
}
