package com.dalmelia.util;

import android.util.Log;

/**
 * Short logging calls: D(ebug), I(nfo) and E(rror). The form with a source object logs under that
 * object's class name and formats the message only when arguments are given.
 */
public final class L {

    private static final String kTAG = "dalmelia";

    private L() {
    }

    public static void D(String message) {
        Log.d(kTAG, String.valueOf(message));
    }

    public static void D(Object source, String message, Object... args) {
        Log.d(tag(source), format(message, args));
    }

    public static void I(String message) {
        Log.i(kTAG, String.valueOf(message));
    }

    public static void E(String message) {
        Log.e(kTAG, String.valueOf(message));
    }

    public static void E(String message, Throwable error) {
        Log.e(kTAG, String.valueOf(message), error);
    }

    private static String tag(Object source) {
        return (source != null) ? source.getClass().getSimpleName() : kTAG;
    }

    private static String format(String message, Object... args) {
        return (args == null || args.length == 0) ? String.valueOf(message) : String.format(message, args);
    }
}
