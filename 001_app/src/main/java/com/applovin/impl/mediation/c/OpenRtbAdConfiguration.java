/*
 * Holds the text, image, click and tracking data of one ad and is assembled through the nested
 * Builder. Callers get a Builder from builder(), call any setters in any order, then call build(),
 * which hands every value to the package-private constructor. Unset text fields become empty
 * strings and unset tracker fields become new empty objects, while the image fields and click
 * destination keep Java defaults. The built object exposes only getters, and its fields are final.
 */
package com.applovin.impl.mediation.c;

import java.util.ArrayList;
import java.util.List;

public class OpenRtbAdConfiguration {
    private final String version;
    private final String title;
    private final String advertiser;
    private final String body;
    private final String mainImageUrl;
    private final int mainImageWidth;
    private final int mainImageHeight;
    private final String clickDestinationUrl;
    private final Trackers.Click.Urls clickTrackingUrls;
    /**
     * The constructor stores the given list references as they are, so later changes to a list
     * passed to the builder show up through the getters.
     */
    private final List<String> jsTrackers;
    private final List<String> impressionUrls;

    private static String defaultVersion() {
        return "";
    }

    private static String defaultTitle() {
        return "";
    }

    private static String defaultAdvertiser() {
        return "";
    }

    private static String defaultBody() {
        return "";
    }

    /**
     * Each call creates a new object, so separate builds that leave click tracking unset never
     * share one instance.
     */
    private static Trackers.Click.Urls defaultClickTrackingUrls() {
        return new Trackers.Click.Urls();
    }

    /**
     * A new list per call, so two configurations built without trackers do not share a list.
     */
    private static List<String> defaultJsTrackers() {
        return new ArrayList<String>();
    }

    private static List<String> defaultImpressionUrls() {
        return new ArrayList<String>();
    }

    /**
     * Performs no validation; nulls, negative sizes and empty strings are stored unchanged, so any
     * checks must happen before build().
     */
    OpenRtbAdConfiguration(final String version, final String title, final String advertiser, final String body, final String mainImageUrl, final int mainImageWidth, final int mainImageHeight, final String clickDestinationUrl, final Trackers.Click.Urls clickTrackingUrls, final List<String> jsTrackers, final List<String> impressionUrls) {
        this.version = version;
        this.title = title;
        this.advertiser = advertiser;
        this.body = body;
        this.mainImageUrl = mainImageUrl;
        this.mainImageWidth = mainImageWidth;
        this.mainImageHeight = mainImageHeight;
        this.clickDestinationUrl = clickDestinationUrl;
        this.clickTrackingUrls = clickTrackingUrls;
        this.jsTrackers = jsTrackers;
        this.impressionUrls = impressionUrls;
    }

    /**
     * This is the public entry point, since the Builder constructor is package-private.
     */
    public static Builder builder() {
        return new Builder();
    }

    public String getAdvertiser() {
        return this.advertiser;
    }

    public String getBody() {
        return this.body;
    }

    public String getTitle() {
        return this.title;
    }

    public String getVersion() {
        return this.version;
    }

    public String getClickDestinationUrl() {
        return this.clickDestinationUrl;
    }

    public Trackers.Click.Urls getClickTrackingUrls() {
        return this.clickTrackingUrls;
    }

    public List<String> getJsTrackers() {
        return this.jsTrackers;
    }

    public List<String> getImpressionUrls() {
        return this.impressionUrls;
    }

    public String getMainImageUrl() {
        return this.mainImageUrl;
    }

    /**
     * Returns 0 when setMainImageWidth was never called, because the builder field keeps the int
     * default.
     */
    public int getMainImageWidth() {
        return this.mainImageWidth;
    }

    public int getMainImageHeight() {
        return this.mainImageHeight;
    }

    /**
     * Mutable and reusable: build() reads the current fields without resetting them, so calling it
     * twice gives two configurations with the same values and the same list references.
     */
    public static class Builder {
        /**
         * Each Set flag records that a setter ran, which lets build() tell "never set" from "set
         * to null".
         */
        private boolean versionSet;
        private String version;
        private boolean titleSet;
        private String title;
        private boolean advertiserSet;
        private String advertiser;
        private boolean bodySet;
        private String body;
        private boolean clickTrackingUrlsSet;
        private Trackers.Click.Urls clickTrackingUrls;
        private boolean jsTrackersSet;
        private List<String> jsTrackers;
        private boolean impressionUrlsSet;
        private List<String> impressionUrls;
        /**
         * These four fields have no Set flag, so if their setters are never called, build() passes
         * null for the strings and 0 for the sizes.
         */
        private String mainImageUrl;
        private int mainImageWidth;
        private int mainImageHeight;
        private String clickDestinationUrl;

        Builder() {
        }

        /**
         * Each setter overwrites any earlier value and returns this, so calls can be chained and
         * the last call wins.
         */
        public Builder setJsTrackers(final List<String> jsTrackers) {
            this.jsTrackers = jsTrackers;
            this.jsTrackersSet = true;
            return this;
        }

        public Builder setImpressionUrls(final List<String> impressionUrls) {
            this.impressionUrls = impressionUrls;
            this.impressionUrlsSet = true;
            return this;
        }

        /**
         * Setting null here marks the field as set, so build() keeps the null instead of
         * substituting a new empty object.
         */
        public Builder setClickTrackingUrls(final Trackers.Click.Urls clickTrackingUrls) {
            this.clickTrackingUrls = clickTrackingUrls;
            this.clickTrackingUrlsSet = true;
            return this;
        }

        /**
         * For example, setVersion(null) makes getVersion() return null, while never calling
         * setVersion makes it return an empty string.
         */
        public Builder setVersion(final String version) {
            this.version = version;
            this.versionSet = true;
            return this;
        }

        public Builder setTitle(final String title) {
            this.title = title;
            this.titleSet = true;
            return this;
        }

        public Builder setAdvertiser(final String advertiser) {
            this.advertiser = advertiser;
            this.advertiserSet = true;
            return this;
        }

        public Builder setBody(final String body) {
            this.body = body;
            this.bodySet = true;
            return this;
        }

        /**
         * Does not set a flag, so setting null has the same effect as never calling this setter.
         */
        public Builder setMainImageUrl(final String mainImageUrl) {
            this.mainImageUrl = mainImageUrl;
            return this;
        }

        public Builder setClickDestinationUrl(final String clickDestinationUrl) {
            this.clickDestinationUrl = clickDestinationUrl;
            return this;
        }

        public Builder setMainImageWidth(final int mainImageWidth) {
            this.mainImageWidth = mainImageWidth;
            return this;
        }

        public Builder setMainImageHeight(final int mainImageHeight) {
            this.mainImageHeight = mainImageHeight;
            return this;
        }

        /**
         * Lists every builder field, including unset ones, which print as null or 0 rather than as
         * the defaults build() would apply.
         */
        @Override
        public String toString() {
            return "OpenRtbAdConfiguration.Builder(version$value=" + this.version + ", title$value=" + this.title + ", advertiser$value=" + this.advertiser + ", body$value=" + this.body + ", mainImageUrl=" + this.mainImageUrl + ", mainImageWidth=" + this.mainImageWidth + ", mainImageHeight=" + this.mainImageHeight + ", clickDestinationUrl=" + this.clickDestinationUrl + ", clickTrackingUrls$value=" + this.clickTrackingUrls + ", jsTrackers$value=" + this.jsTrackers + ", impressionUrls$value=" + this.impressionUrls + ")";
        }

        /**
         * For example, a builder with only setTitle("A") and setMainImageWidth(320) yields title
         * "A", version, advertiser and body "", new empty tracker objects, mainImageUrl and
         * clickDestinationUrl null, width 320 and height 0.
         */
        public OpenRtbAdConfiguration build() {
            // The value goes into a local so the builder field stays unchanged when a default is
            // substituted.
            String version = this.version;
            if (!this.versionSet) {
                version = OpenRtbAdConfiguration.defaultVersion();
            }
            String title = this.title;
            if (!this.titleSet) {
                title = OpenRtbAdConfiguration.defaultTitle();
            }
            String advertiser = this.advertiser;
            if (!this.advertiserSet) {
                advertiser = OpenRtbAdConfiguration.defaultAdvertiser();
            }
            String body = this.body;
            if (!this.bodySet) {
                body = OpenRtbAdConfiguration.defaultBody();
            }
            Trackers.Click.Urls clickTrackingUrls = this.clickTrackingUrls;
            if (!this.clickTrackingUrlsSet) {
                clickTrackingUrls = OpenRtbAdConfiguration.defaultClickTrackingUrls();
            }
            List<String> jsTrackers = this.jsTrackers;
            if (!this.jsTrackersSet) {
                jsTrackers = OpenRtbAdConfiguration.defaultJsTrackers();
            }
            List<String> impressionUrls = this.impressionUrls;
            if (!this.impressionUrlsSet) {
                impressionUrls = OpenRtbAdConfiguration.defaultImpressionUrls();
            }
            // The argument order must match the constructor's parameter list; the three adjacent
            // String parameters and two int parameters would compile even if swapped.
            return new OpenRtbAdConfiguration(version, title, advertiser, body, this.mainImageUrl, this.mainImageWidth, this.mainImageHeight, this.clickDestinationUrl, clickTrackingUrls, jsTrackers, impressionUrls);
        }
    }
}
