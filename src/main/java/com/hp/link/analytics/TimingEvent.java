/*
 * Lists the timing measurements the app reports. Each has a category, a timing variable name and a
 * default label, which GA.sendTiming maps onto a timing hit and sends with the measured interval.
 * Many entries share a name and differ only in label; for example, the four "Linking" entries are
 * told apart only by their payoff and source text.
 */
package com.hp.link.analytics;

public enum TimingEvent {
    
    SCAN_TIME_TO_TRIGGER(Category.VIEWER, "Trigger", "Scan Time to Trigger"),
    
    /**
     * It has the same label as SCAN_TIME_TO_TRIGGER, so only the name "Watermark detected"
     * separates the two in reports.
     */
    SCAN_TIME_TO_TRIGGER_WATERMARK(Category.VIEWER, "Watermark detected", "Scan Time to Trigger"),
    
    PLAY_VIDEO_FOR_THE_FIRST_TIME(Category.PAYOFF, "Trigger", "Time to Play Video for the First Time since Coins Presentation"),
    
    /**
     * An empty label is sent as an empty string rather than being left out.
     */
    LAYOUT_DURATION(Category.PAYOFF, "Total Layout Duration",""),

    /**
     * TIME_TO_LOAD_COINS and TIME_TO_LOAD_PREVIEW_IMAGE share the name "Loading" with
     * LOADING_TIME_FOR_RICH_PAYOFF and differ only by label.
     */
    TIME_TO_LOAD_COINS(Category.WAITING, "Loading", "Loading time for Coin Icons"),
    
    TIME_TO_SHOW_COINS(Category.PAYOFF,"Total Time to Show Coins", ""),
    
    LINKING_TIME_FOR_WATERMARK_RICH_PAYOFF(Category.WAITING, "Linking", "Rich LRPayoff from WM"),
    LINKING_TIME_FOR_QRCODE_RICH_PAYOFF(Category.WAITING, "Linking", "Rich LRPayoff from QRC"),
    LINKING_TIME_FOR_WATERMARK_SIMPLE_PAYOFF(Category.WAITING, "Linking", "Simple LRPayoff from WM"),
    LINKING_TIME_FOR_QRCODE_SIMPLE_PAYOFF(Category.WAITING, "Linking", "Simple LRPayoff from QRC"),
    
    LOADING_TIME_FOR_RICH_PAYOFF(Category.WAITING, "Loading", "Rich LRPayoff"),

    TIME_TO_PRESENT_QRCODE_URL_PREVIEW(Category.WAITING, "Presenting", "URL Preview"),

    TIME_TO_PRESENT_YOUTUBE_RICH_PAYOFF(Category.WAITING, "Presenting", "Rich LRPayoff with youtube video"),

    TIME_TO_PRESENT_VIDEO_RICH_PAYOFF(Category.WAITING, "Presenting", "Rich LRPayoff with mp4 video"),

    TIME_TO_PRESENT_RICH_PAYOFF_WITHOUT_VIDEO(Category.WAITING, "Presenting", "Rich LRPayoff without video"),
    
    TIME_TO_LOAD_PREVIEW_IMAGE(Category.WAITING, "Loading","Loading time for Content Image"),

    /**
     * Both video delay entries share one name and are split by label into YouTube and other
     * sources.
     */
    TIME_TO_LOAD_YOUTUBE_VIDEO(Category.WAITING, "Video Playing Delay","YouTube"),

    TIME_TO_LOAD_OTHER_VIDEO(Category.WAITING, "Video Playing Delay","Other"),

    /**
     * The "Totals" entries cover trigger-to-present time, split by source, watermark or QR code,
     * and by media type.
     */
    TIME_FROM_TRIGGER_TO_PRESENT_RICH_PAYOFF_WM_VIDEO_YOUTUBE(Category.WAITING, "Totals","Total time from Trigger to Present Rich LRPayoff from WM - video - youtube"),

    TIME_FROM_TRIGGER_TO_PRESENT_RICH_PAYOFF_WM_VIDEO_MP4(Category.WAITING, "Totals","Total time from Trigger to Present Rich LRPayoff from WM - video - mp4"),

    TIME_FROM_TRIGGER_TO_PRESENT_RICH_PAYOFF_WM_IMAGE(Category.WAITING, "Totals","Total time from Trigger to Present Rich LRPayoff from WM - image"),

    TIME_FROM_TRIGGER_TO_PRESENT_RICH_PAYOFF_QRC_IMAGE(Category.WAITING, "Totals","Total time from Trigger to Present Rich LRPayoff from QRC - image"),

    TIME_FROM_TRIGGER_TO_PRESENT_RICH_PAYOFF_QRC_VIDEO_MP4(Category.WAITING, "Totals","Total time from Trigger to Present Rich LRPayoff from QRC - video - mp4"),

    TIME_FROM_TRIGGER_TO_PRESENT_RICH_PAYOFF_QRC_VIDEO_YOUTUBE(Category.WAITING, "Totals","Total time from Trigger to Present Rich LRPayoff from QRC - video - youtube"),

    /**
     * Sent by CameraAnalytics.logTimeToTap.
     */
    TIME_UNTIL_TAP_TO_FOCUS(Category.FOCUS, "Time to focus", "Total time until the user tap to focus")

    ;

    /**
     * Keeps the Category value itself, unlike AnalyticsEvent, which keeps only a string; GA reads
     * category.name when sending.
     */
    public final Category category;
    /**
     * This field hides the enum's built-in name in field access: SCAN_TIME_TO_TRIGGER.name is
     * "Trigger", while name() still returns "SCAN_TIME_TO_TRIGGER".
     */
    public final String name;
    public final String label;

    TimingEvent(Category category, String name, String label) {
        this.category = category;
        this.name = name;
        this.label = label;
    }
}
