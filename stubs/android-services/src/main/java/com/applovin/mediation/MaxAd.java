// Stand-in for AppLovin MAX's MaxAd: one shown or loaded ad and its revenue.
package com.applovin.mediation;

public interface MaxAd {
    MaxAdFormat getFormat();

    String getAdUnitId();

    String getNetworkName();

    String getPlacement();

    double getRevenue();
}
