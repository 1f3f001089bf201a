// Stand-in for outside code that can't be had: the ad SDK's tracker holders; only the click-URL
// holder that OpenRtbAdConfiguration makes.
package com.applovin.impl.mediation.c;

public class Trackers {
    public static class Click {
        public static class Urls {
        }
    }
}
