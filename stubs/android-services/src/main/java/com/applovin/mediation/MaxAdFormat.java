// Stand-in for AppLovin MAX's MaxAdFormat.
package com.applovin.mediation;

/**
 * Only two formats here; AppLovin MAX also has banner, MREC, native and others.
 */
public class MaxAdFormat {
    public static final MaxAdFormat INTERSTITIAL = new MaxAdFormat("INTER");
    public static final MaxAdFormat REWARDED = new MaxAdFormat("REWARDED");

    private final String label;

    private MaxAdFormat(String label) {
        this.label = label;
    }

    public String getLabel() {
        return label;
    }
}
