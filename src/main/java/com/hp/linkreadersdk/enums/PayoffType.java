package com.hp.linkreadersdk.enums;

/**
 * Kinds of payoff the SDK builds; getType gives the name shown to users and in logs.
 */
public enum PayoffType {
    WEB("Web"),
    AR("AR"),
    LAYOUT("Layout"),
    CUSTOM_DATA("Custom Data"),
    CALENDAR_EVENT("Calendar Event"),
    LOCATION("Location"),
    CONTACT("Contact"),
    SMS("SMS"),
    MMS("MMS"),
    PHONECALL("Phone Call"),
    EMAIL("Email"),
    HTML("HTML"),
    SHARE("Share"),
    SQR("SQR"),
    ERROR("Error");

    private final String type;

    PayoffType(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }
}
