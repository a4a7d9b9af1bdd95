/*
 * Stand-in for the Google Analytics v3 hit builder: the parameters of an app view, event or timing hit.
 */
package com.google.analytics.tracking.android;

import java.util.HashMap;
import java.util.Map;

public class MapBuilder {

    private final Map<String, String> params = new HashMap<>();

    private MapBuilder(String hitType) {
        params.put("&t", hitType);
    }

    public static MapBuilder createAppView() {
        return new MapBuilder("appview");
    }

    public static MapBuilder createEvent(String category, String action, String label, Long value) {
        return new MapBuilder("event").set("&ec", category).set("&ea", action).set("&el", label)
                .set("&ev", value == null ? null : value.toString());
    }

    public static MapBuilder createTiming(String category, Long intervalInMilliseconds, String name, String label) {
        return new MapBuilder("timing").set("&utc", category)
                .set("&utt", intervalInMilliseconds == null ? null : intervalInMilliseconds.toString())
                .set("&utv", name).set("&utl", label);
    }

    /** A null value leaves the parameter out. */
    public MapBuilder set(String paramName, String paramValue) {
        if (paramValue == null) {
            params.remove(paramName);
        } else {
            params.put(paramName, paramValue);
        }
        return this;
    }

    public Map<String, String> build() {
        return new HashMap<>(params);
    }
}
