package com.hp.linkreadersdk.coins.payoff;

import java.util.Locale;

/**
 * Kinds of content a rich payoff can show.
 */
public enum ContentType {
    VIDEO("video"),
    YOUTUBE("youtube");

    public final String label;

    ContentType(String label) {
        this.label = label;
    }

    /**
     * True when the type names one of these kinds, in any case.
     */
    public static boolean isValid(String type) {
        for (ContentType contentType : values()) {
            if (contentType.name().equalsIgnoreCase(type)) {
                return true;
            }
        }
        return false;
    }

    public static ContentType fromLabel(String label) throws UnsupportedContentTypeException {
        if (label != null) {
            String lowerLabel = label.trim().toLowerCase(Locale.ENGLISH);
            for (ContentType contentType : values()) {
                if (contentType.label.equals(lowerLabel)) {
                    return contentType;
                }
            }
        }
        throw new UnsupportedContentTypeException(label);
    }
}
