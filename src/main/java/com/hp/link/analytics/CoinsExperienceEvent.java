/*
 * Enumerates the kinds of coin experience, each carrying the label text reported for it;
 * CALENDAR_EVENT's label is "Event".
 */
package com.hp.link.analytics;

public enum CoinsExperienceEvent {
    CONTACT("Contact"),
    EMAIL("Email"),
    LAYOUT("Layout"),
    LOCATION("Location"),
    MMS("MMS"),
    PHONE_NUMBER("PhoneNumber"),
    PLAY_VIDEO("Play Video"),
    SHARE("Share"),
    SMS("SMS"),
    URL("URL"),
    CALENDAR_EVENT("Event");

    public final String label;

    CoinsExperienceEvent(String label) {
        this.label = label;
    }
}
