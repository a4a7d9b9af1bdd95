/*
 * Lists every analytics event the app reports. Each pairs a category with a readable action
 * string, and GA.sendEvent passes both on as the hit's category and action. The constructor keeps
 * only the category's display string, so consumers read plain strings rather than Category values.
 */
package com.hp.link.analytics;

public enum AnalyticsEvent {
    /**
     * VIEWER entries report what the viewer detected during a scan.
     */
    LOW_LIGHT_ASSISTANCE_ACTIVATED(Category.VIEWER,"Low-light assistance activated"),

    UNSUPPORTED_QR_CODE_DETECTED(Category.VIEWER,"Unsupported QR code detected"),

    WATERMARK_DETECTED(Category.VIEWER,"Watermark detected"),

    SUPPORTED_QR_CODE_DETECTED(Category.VIEWER,"Supported QR code detected"),

    UNSUPPORTED_MIME_TYPE(Category.VIEWER,"Unsupported MIME type detected"),
    
    HAPTIC_FEEDBACK_TURNED_ON(Category.SETTINGS,"Haptic Feedback Turned On"),

    HAPTIC_FEEDBACK_TURNED_OFF(Category.SETTINGS,"Haptic Feedback Turned Off"),
    
    SCANNING_HELP_TURNED_ON(Category.SETTINGS,"Scanning Help Turned On"),

    SCANNING_HELP_TURNED_OFF(Category.SETTINGS,"Scanning Help Turned Off"),
    
    LOCATION_SERVICES_ENABLED(Category.SETTINGS,"Location services enabled"),

    LOCATION_SERVICES_DISABLED(Category.SETTINGS,"Location services disabled"),
    
    /**
     * PAYOFF events are sent under the category string "LRPayoff", not "Payoff".
     */
    COINS_EXPERIENCE(Category.PAYOFF, "Coins Experience"),
    
    COINS_FIRST_EXPERIENCE(Category.PAYOFF, "Coins First Experience"),
    
    COINS_PRESENTATION(Category.PAYOFF,"Coins Presentation"),

    NUMBER_OF_VIDEO_PLAYS(Category.PAYOFF,"Number of Video Plays"),
    
    PREVIEW_INFO_DISMISS(Category.PAYOFF,"Preview Info Dismissed"),
    
    PREVIEW_INFO_OG_IMG_POPULATED(Category.PAYOFF,"Preview Info Open Graph Image Populated"),
    
    ORIENTATION(Category.PAYOFF,"UI Orientation"),
    
    ACTION_SHARE_SELECTED_APPLICATION(Category.SHARE,"Selected application for sharing"),
    
    SCAN_HISTORY_ITEM_OPENED(Category.SCAN_HISTORY,"Item Opened From Scan History"),
    
    SCAN_HISTORY_ITEM_DELETED(Category.SCAN_HISTORY,"Item Deleted From Scan History"),
    
    SCAN_HISTORY_UNDONE_DELETE(Category.SCAN_HISTORY,"Undone Delete in Scan History"),


    /**
     * CameraAnalytics sends CAMERA_PARAMETERS twice per session, once with label "Min EC" and once
     * with "Max EC", each with the numeric value.
     */
    CAMERA_PARAMETERS(Category.CAMERA, "Camera Parameters"),

    CAMERA_FILTERED_WATERMARK_DETECTED(Category.CAMERA, "Filtered Watermark Detected"),

    CAMERA_REGULAR_WATERMARK_DETECTED(Category.CAMERA, "Regular Watermark Detected"),

    CAMERA_EC_WATERMARK_DETECTED(Category.CAMERA, "Watermark Detected EC"),

    CAMERA_EC_QRCODE_DETECTED(Category.CAMERA, "QRCode Detected EC"),
    
    /**
     * DETECTABILITY events count scan attempts.
     */
    TIMEOUT_EXPIRED(Category.DETECTABILITY, "Timeout Expired"),
    
    SCAN_TRIES_BEFORE_EXITING(Category.DETECTABILITY, "Scan tries before exiting"),
    
    SCAN_TRIES_BEFORE_TRIGGER(Category.DETECTABILITY, "Scan tries before trigger"),
    
    /**
     * CAMERA_CAPABILITIES belongs to CAMERA even though it is listed among the detectability and
     * focus entries; only the constructor argument decides the category.
     */
    CAMERA_CAPABILITIES(Category.CAMERA, "Camera Capabilities"),

    /**
     * Both FOCUS events carry a tap count as their value under the label "Taps count".
     */
    FOCUS_TRIES_UNTIL_TRYAGAIN(Category.FOCUS, "Focus tries until try again"),

    FOCUS_TRIES_BEFORE_TRIGGER(Category.FOCUS, "Focus tries before trigger");


    public final String category;
    public final String action;

    /**
     * Copies category.name, so CAMERA_PARAMETERS ends up with category "Camera" and action "Camera
     * Parameters".
     */
    AnalyticsEvent(Category category, String action) {
        this.category = category.name;
        this.action = action;
    }

}
