/*
 * Tests the OpenRtbAdConfiguration builder. Fields left unset build with defaults: empty strings,
 * empty lists, null URLs and zero sizes. Each build gets its own new default lists, while values
 * set explicitly, even null, are kept as given, and a list set on the builder is shared by
 * reference with every built configuration.
 */
package com.applovin.impl.mediation.c;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class OpenRtbAdConfigurationTest {
    @Test
    public void unsetFieldsGetTheirDefaults() {
        OpenRtbAdConfiguration.Builder builder = OpenRtbAdConfiguration.builder().setTitle("Play now").setMainImageWidth(320);
        OpenRtbAdConfiguration first = builder.build();
        OpenRtbAdConfiguration second = builder.build();

        assertEquals("Play now", first.getTitle());
        assertEquals("", first.getVersion());
        assertEquals("", first.getAdvertiser());
        assertEquals("", first.getBody());
        assertTrue(first.getJsTrackers().isEmpty());
        assertTrue(first.getImpressionUrls().isEmpty());
        // Default lists are new for each build, so a list taken from one configuration is never
        // the same object as another's.
        assertNotSame(first.getImpressionUrls(), second.getImpressionUrls());
        assertNotSame(first.getClickTrackingUrls(), second.getClickTrackingUrls());
        assertNull(first.getMainImageUrl());
        assertNull(first.getClickDestinationUrl());
        assertEquals(320, first.getMainImageWidth());
        assertEquals(0, first.getMainImageHeight());
    }

    @Test
    public void setValuesStayEvenWhenNullAndListsAreShared() {
        List<String> trackers = new ArrayList<>();
        // Setting null counts as a set value, so body and click-tracking URLs stay null instead of
        // falling back to the empty defaults.
        OpenRtbAdConfiguration.Builder builder = OpenRtbAdConfiguration.builder().setBody(null).setJsTrackers(trackers)
                .setClickTrackingUrls(null);
        OpenRtbAdConfiguration config = builder.build();
        // The tracker is added after build, yet the built configuration sees it, because the list
        // was kept by reference rather than copied.
        trackers.add("https://t.example/js");

        assertNull(config.getBody());
        assertNull(config.getClickTrackingUrls());
        assertSame(trackers, builder.build().getJsTrackers());
        assertEquals(List.of("https://t.example/js"), config.getJsTrackers());
    }
}
