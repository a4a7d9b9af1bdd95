/*
 * Defines the analytics categories, each mapping to the display string sent as an event or timing
 * category.
 */
package com.hp.link.analytics;

public enum Category {
    VIEWER("Viewer"),
    SETTINGS("Settings"),
    PAYOFF("LRPayoff"),
    SCAN_HISTORY("Scan History"),
    SHARE("Share"),
    WAITING("Waiting"),
    CAMERA("Camera"),
    FOCUS("Focus"),
    DETECTABILITY("Detectability");



    public final String name;

    Category(String name) {
        this.name = name;
    }

}
