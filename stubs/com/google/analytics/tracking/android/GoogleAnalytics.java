/*
 * Stand-in for the Google Analytics v3 tracker library: hands out trackers that record hits in memory,
 * honour the app-level opt-out and send nothing.
 */
package com.google.analytics.tracking.android;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class GoogleAnalytics {

    private static GoogleAnalytics instance;

    private final Map<String, Tracker> trackers = new HashMap<>();
    private boolean appOptOut;

    private GoogleAnalytics() {
    }

    public static synchronized GoogleAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new GoogleAnalytics();
        }
        return instance;
    }

    public synchronized Tracker getTracker(String trackingId) {
        Tracker tracker = trackers.get(trackingId);
        if (tracker == null) {
            tracker = new Tracker(trackingId, this);
            trackers.put(trackingId, tracker);
        }
        return tracker;
    }

    public synchronized void setAppOptOut(boolean optOut) {
        appOptOut = optOut;
    }

    public synchronized boolean getAppOptOut() {
        return appOptOut;
    }
}
