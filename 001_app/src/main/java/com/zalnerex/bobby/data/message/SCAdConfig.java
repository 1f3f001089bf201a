/*
 * Data holder for AD_CONFIG with interstitial and banner code arrays and two level thresholds.
 */
package com.zalnerex.bobby.data.message;

import com.zalnerex.bobby.data.Events;
import com.gdxgame.data.Event;

@Event(name = Events.AD_CONFIG)
public class SCAdConfig {
    public int[] interstitialActives;
    public int interstitialTime;
    public int[] bannerActives;
    /**
     * Both level fields start at -1 rather than zero and keep that value when they are not
     * assigned.
     */
    public int showInterLevel = -1;
    public int showBannerLevel = -1;
}
