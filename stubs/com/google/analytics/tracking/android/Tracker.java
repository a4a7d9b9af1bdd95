/*
 * Stand-in for the Google Analytics v3 tracker: keeps each hit sent while the app is not opted out, in
 * memory; nothing leaves the device.
 */
package com.google.analytics.tracking.android;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Tracker {

    private final String trackingId;
    private final GoogleAnalytics analytics;
    private final List<Map<String, String>> hits = new ArrayList<>();

    Tracker(String trackingId, GoogleAnalytics analytics) {
        this.trackingId = trackingId;
        this.analytics = analytics;
    }

    public void send(Map<String, String> params) {
        if (analytics.getAppOptOut()) {
            return;
        }
        Map<String, String> hit = new HashMap<>(params);
        hit.put("&tid", trackingId);
        synchronized (hits) {
            hits.add(hit);
        }
    }

    /** The hits recorded so far, oldest first. */
    public List<Map<String, String>> getHits() {
        synchronized (hits) {
            return Collections.unmodifiableList(new ArrayList<>(hits));
        }
    }
}
