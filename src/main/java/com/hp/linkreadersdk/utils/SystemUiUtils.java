package com.hp.linkreadersdk.utils;

import android.view.View;

/**
 * System UI visibility flags for full-screen content.
 */
public class SystemUiUtils {

    /**
     * Hides the status bar and lays the content out behind it.
     */
    public static int getFullscreenSystemUiFlags() {
        return View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_FULLSCREEN;
    }

    /**
     * Also hides the navigation bar; a swipe from the edge shows the bars for a while.
     */
    public static int getFullscreenSystemUiFlagsHidingNavigation() {
        return getFullscreenSystemUiFlags()
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
    }
}
