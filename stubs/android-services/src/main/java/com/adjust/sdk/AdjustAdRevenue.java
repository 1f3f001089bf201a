// Stand-in for the Adjust SDK's AdjustAdRevenue: the revenue of one ad impression and its source.
package com.adjust.sdk;

public class AdjustAdRevenue {
    private final String source;
    private Double revenue;
    private String currency;
    private String network;
    private String unit;
    private String placement;

    /**
     * Source is unchecked here; the Adjust SDK does not track one whose source is null or empty.
     */
    public AdjustAdRevenue(String source) {
        this.source = source;
    }

    public void setRevenue(Double revenue, String currency) {
        this.revenue = revenue;
        this.currency = currency;
    }

    public void setAdRevenueNetwork(String network) {
        this.network = network;
    }

    public void setAdRevenueUnit(String unit) {
        this.unit = unit;
    }

    public void setAdRevenuePlacement(String placement) {
        this.placement = placement;
    }

    @Override
    public String toString() {
        return source + " revenue=" + revenue + " " + currency + " network=" + network + " unit=" + unit + " placement=" + placement;
    }
}
