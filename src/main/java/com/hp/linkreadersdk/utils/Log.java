package com.hp.linkreadersdk.utils;

import com.hp.linkreadersdk.BuildConfig;

/**
 * The SDK's log: writes to the Android log only when the build enables logs.
 */
public class Log {

    public static void d(String tag, String message, Throwable throwable) {
        if (BuildConfig.ENABLE_LOGS) {
            android.util.Log.d(tag, message, throwable);
        }
    }

    public static void w(String tag, String message, Throwable throwable) {
        if (BuildConfig.ENABLE_LOGS) {
            android.util.Log.w(tag, message, throwable);
        }
    }

    public static void i(String tag, String message) {
        if (BuildConfig.ENABLE_LOGS) {
            android.util.Log.i(tag, message);
        }
    }
}
