/*
 * Converts a percentage of the activity's display width or height into pixels, reading fresh
 * DisplayMetrics from the window's default display on each call.
 */
package com.hp.link.utils;

import android.app.Activity;
import android.util.DisplayMetrics;

/**
 * Sizes as a percentage of the activity's display, in pixels.
 */
public class ScreenDensityUtil {

    public static int getPercentageOfWidth(Activity activity, int percentage) {
        // Multiplying before dividing truncates only once, so 1080 px at 33 percent gives 35640 /
        // 100 = 356.
        return getDisplayMetrics(activity).widthPixels * percentage / 100;
    }

    public static int getPercentageOfScreenHeight(Activity activity, int percentage) {
        return getDisplayMetrics(activity).heightPixels * percentage / 100;
    }

    private static DisplayMetrics getDisplayMetrics(Activity activity) {
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        return metrics;
    }
}
