package com.hp.link.securelabel.configuration;

import android.content.Context;
import android.preference.PreferenceManager;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

/**
 * Static helpers over the app's default SharedPreferences. Diagnostic-only settings read back
 * fixed defaults unless diagnostic mode is on.
 */
public class SQRPreferences {

    /**
     * Fallback classification type, returned when nothing is stored or diagnostic mode is off.
     */
    static final String UNSPECIFIED = "unspecified";
    /**
     * Default for getImaginatorUrl when no URL has been stored.
     */
    static final String IMAGINATOR_PRODUCTION_URL = "https://images.example";

    /** Set a preference list (Key-Value) in the defaultSharedPrefrences
     * @param context Receives the Android context
     * @param key Receives the key on what we save the preference value
     * @param value Receives the list of values
     */
    public static void setPreference(Context context, String key, List<String> value) {
        // The list is stored as a set, so order is lost and duplicates collapse: ["a","b","a"] is
        // saved as two entries. apply() updates memory at once and writes to disk later.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putStringSet(key, new HashSet<>(value)).apply();
    }

    /** Get a preference list (Key-Value) from the defaultSharedPrefrences
     * @param context Receives the Android context
     * @param key Receives the key on what we supposed to have its value stored
     * @param defaultValue Receives the default value returned if there is no value present
     * @return Returns an ArrayList of the value, or of the default value when the preference doesn't exist
     */
    public static ArrayList<String> getPreference(Context context, String key, List<String> defaultValue) {

        // The default list also passes through a set. The result is a fresh ArrayList, so callers
        // may change it, but element order is not guaranteed.
        return new ArrayList<>(PreferenceManager.getDefaultSharedPreferences(context).getStringSet(key, new HashSet<>(defaultValue)));
    }

    /** Set a preference string (Key-Value) in the defaultSharedPrefrences
     * @param context Receives the Android context
     * @param key Receives the key on what we save the preference value
     * @param value Receives the string value
     */
    public static void setPreference(Context context, String key, String value) {
        // A null value removes the key, so later reads return their default.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString(key, value).apply();
    }

    /** Get a preference string (Key-Value) from the defaultSharedPrefrences
     * @param context Receives the Android context
     * @param key Receives the key on what we supposed to have its value stored
     * @param defaultValue Receives the default value returned if there is no value present
     * @return Returns the String that was stored
     */
    public static String getPreference(Context context, String key, String defaultValue) {

        return PreferenceManager.getDefaultSharedPreferences(context).getString(key, defaultValue);
    }

    /** Set a preference Int (Key-Value) in the defaultSharedPrefrences
     * @param context Receives the Android context
     * @param key Receives the key on what we save the preference value
     * @param value Receives the Int value
     */
    public static void setPreference(Context context, String key, int value) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putInt(key, value).apply();
    }

    /** Get a preference Int (Key-Value) from the defaultSharedPrefrences
     * @param context Receives the Android context
     * @param key Receives the key on what we supposed to have its value stored
     * @param defaultValue Receives the default value returned if there is no value present
     * @return Returns the Int that was stored
     */
    public static int getPreference(Context context, String key, int defaultValue) {
        // A key last written with another type throws ClassCastException here instead of returning
        // the default.
        return PreferenceManager.getDefaultSharedPreferences(context).getInt(key, defaultValue);
    }

    /** Set a preference boolean (Key-Value) in the defaultSharedPrefrences
     * @param context Receives the Android context
     * @param key Receives the key on what we save the preference value
     * @param value Receives the boolean value
     */
    public static void setPreference(Context context, String key, boolean value) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean(key, value).apply();
    }

    /** Get a preference boolean (Key-Value) from the defaultSharedPrefrences
     * @param context Receives the Android context
     * @param key Receives the key on what we supposed to have its value stored
     * @param defaultValue Receives the default value returned if there is no value present
     * @return Returns the boolean that was stored
     */
    public static boolean getPreference(Context context, String key, boolean defaultValue) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(key, defaultValue);
    }


    /**
     * Setters store even while diagnostic mode is off. The value only takes effect once diagnostic
     * mode is turned on.
     */
    public static void setWaitForBetterImages(Context context, boolean value) {
        setPreference(context, SQRPreferencesConstants.WAIT_FOR_BETTER_IMAGES, value);
    }

    /**
     * Outside diagnostic mode this is always true, whatever was stored.
     */
    public static boolean getWaitForBetterImages(Context context) {
        if(!getSqrDiagnosticMode(context)) {
            return true;
        }
        return getPreference(context, SQRPreferencesConstants.WAIT_FOR_BETTER_IMAGES, true);
    }

    public static void setManualCaptureEnabled(Context context, boolean value) {
        setPreference(context, SQRPreferencesConstants.MANUAL_CAPTURE_ENABLED, value);
    }

    /**
     * Always false outside diagnostic mode, whatever was stored.
     */
    public static boolean getManualCaptureEnabled(Context context) {
        if(!getSqrDiagnosticMode(context)) {
            return false;
        }
        return getPreference(context, SQRPreferencesConstants.MANUAL_CAPTURE_ENABLED, false);
    }

    public static void setSharpnessModeEnabled(Context context, boolean value) {
        setPreference(context, SQRPreferencesConstants.SHARPNESS_MODE_ENABLED, value);
    }

    /**
     * Always true outside diagnostic mode, whatever was stored.
     */
    public static boolean getSharpnessModeEnabled(Context context) {
        if(!getSqrDiagnosticMode(context)) {
            return true;
        }
        return getPreference(context, SQRPreferencesConstants.SHARPNESS_MODE_ENABLED, true);
    }

    /* -----------------  Diagnostic Mode   ----------------- */

    public static void setSqrDiagnosticMode(Context context, boolean value) {
        setPreference(context, SQRPreferencesConstants.LINK_DIAGNOSTIC_MODE, value);
    }

    /**
     * Gate for all diagnostic-only getters; off unless explicitly set.
     */
    public static boolean getSqrDiagnosticMode(Context context) {
        return getPreference(context, SQRPreferencesConstants.LINK_DIAGNOSTIC_MODE, false);
    }

    /* -----------------  SIR Detection Stats   ----------------- */

    public static void resetSIRDetectionPreferences(Context context) {
        // Zeroes all six detection stats, each through a separate apply.
        setPreference(context, SQRPreferencesConstants.TOTAL_QR_DETECTED_ABOVE_SHARPNESS_THRESHOLD, 0);
        setPreference(context, SQRPreferencesConstants.TOTAL_QR_DETECTED, 0);
        setPreference(context, SQRPreferencesConstants.FRAME_COUNT, 0);
        setPreference(context, SQRPreferencesConstants.FRAME_FIRST_SQR_DETECTED, 0);
        setPreference(context, SQRPreferencesConstants.FRAME_FIRST_SHARPNESS_PASS_SQR_DETECTED, 0);
        setPreference(context, SQRPreferencesConstants.FRAME_SENT_SQR, 0);
    }

    public static void advanceFrameCount(Context context) {
        // After a reset, the first call stores 1, the next 2, and so on.
        int currentFrameCount = getPreference(context, SQRPreferencesConstants.FRAME_COUNT, 0);
        setPreference(context, SQRPreferencesConstants.FRAME_COUNT, ++currentFrameCount);
    }

    public static int getFrameCount(Context context) {
        return getPreference(context, SQRPreferencesConstants.FRAME_COUNT, 0);
    }

    public static void setFirstSQRDetectedFrame(Context context, int value) {
        setPreference(context, SQRPreferencesConstants.FRAME_FIRST_SQR_DETECTED, value);
    }

    /**
     * 0 is both the default and the reset value, so it also means no frame has been recorded yet.
     */
    public static int getFirstSQRDetectedFrame(Context context) {
        return getPreference(context, SQRPreferencesConstants.FRAME_FIRST_SQR_DETECTED, 0);
    }

    public static void setFirstSharpPassSQRDetectedFrame(Context context, int value) {
        setPreference(context, SQRPreferencesConstants.FRAME_FIRST_SHARPNESS_PASS_SQR_DETECTED, value);
    }

    public static int getFirstSharpPassSQRDetectedFrame(Context context) {
        return getPreference(context, SQRPreferencesConstants.FRAME_FIRST_SHARPNESS_PASS_SQR_DETECTED, 0);
    }

    public static void setSentSQRDetectedFrame(Context context, int value) {
        setPreference(context, SQRPreferencesConstants.FRAME_SENT_SQR, value);
    }

    public static int getSentSQRDetectedFrame(Context context) {
        return getPreference(context, SQRPreferencesConstants.FRAME_SENT_SQR, 0);
    }

    public static void advanceTotalSQRsDetected(Context context) {
        int currentTotalSQRsDetected = getPreference(context, SQRPreferencesConstants.TOTAL_QR_DETECTED, 0);
        setPreference(context, SQRPreferencesConstants.TOTAL_QR_DETECTED, ++currentTotalSQRsDetected);
    }

    public static int getTotalSQRsDetected(Context context) {
        return getPreference(context, SQRPreferencesConstants.TOTAL_QR_DETECTED, 0);
    }

    public static void advanceTotalPassQRsDetected(Context context) {
        int currentTotalPassedQRSDetected = getPreference(context, SQRPreferencesConstants.TOTAL_QR_DETECTED_ABOVE_SHARPNESS_THRESHOLD, 0);
        setPreference(context, SQRPreferencesConstants.TOTAL_QR_DETECTED_ABOVE_SHARPNESS_THRESHOLD, ++currentTotalPassedQRSDetected);
    }

    public static int getTotalPassQRsDetected(Context context) {
        return getPreference(context, SQRPreferencesConstants.TOTAL_QR_DETECTED_ABOVE_SHARPNESS_THRESHOLD, 0);
    }

    /* -----------------  Analysis Settings   ----------------- */

    public class SQRPreferencesConstants {
        // Diagnostic Mode
        public static final String LINK_DIAGNOSTIC_MODE = "link_diagnostic_mode";

        // Frame State Tracking
        public static final String TOTAL_QR_DETECTED = "totalSQRsDetected";
        /**
         * These strings are the stored key names. Changing one leaves values saved under the old
         * name unread.
         */
        public static final String TOTAL_QR_DETECTED_ABOVE_SHARPNESS_THRESHOLD = "totalSQRsDetectedPassSharpness";
        public static final String FRAME_FIRST_SQR_DETECTED = "frameFirstSQRDetected";
        public static final String FRAME_FIRST_SHARPNESS_PASS_SQR_DETECTED = "frameFirstSharpnessPassSQRDetected";
        public static final String FRAME_SENT_SQR = "frameSentForSQR";
        public static final String FRAME_COUNT = "frameCount";

        // Analysis Settings
        public static final String SHARPNESS_MODE_ENABLED = "sharpness_mode_enabled";
        public static final String SHARPNESS_THRESHOLD = "sharpness_threshold";
        public static final String MANUAL_CAPTURE_ENABLED = "manual_capture_enabled";
        public static final String WAIT_FOR_BETTER_IMAGES = "wait_for_better_images";
        public static final String IMAGE_CLASSIFICATION_TYPE = "image_classification_type";
        public static final String TAG_VALUE = "tag_value";
        public static final String IMAGINATOR_URL = "imaginator_url";
        public static final String IS_PRODUCTION = "is_production";
        public static final String ORIG_UID = "orig_uid";
    }

    /**
     * Both the non-diagnostic value and the unset default are 70.
     */
    public static int getSharpnessThreshold(Context context) {
        if(!getSqrDiagnosticMode(context)) {
            return 70;
        }
        return getPreference(context, SQRPreferencesConstants.SHARPNESS_THRESHOLD, 70);
    }

    public static void setSharpnessThreshold(Context context, int value) {
        setPreference(context, SQRPreferencesConstants.SHARPNESS_THRESHOLD, value);
    }

    public static String getImageClassificationType(Context context) {
        if(!getSqrDiagnosticMode(context)) {
            return UNSPECIFIED;
        }
        return getPreference(context, SQRPreferencesConstants.IMAGE_CLASSIFICATION_TYPE, UNSPECIFIED);
    }

    public static void setImageClassificationType(Context context, String value) {
        setPreference(context, SQRPreferencesConstants.IMAGE_CLASSIFICATION_TYPE, value);
    }

    /**
     * Empty string outside diagnostic mode or when nothing is stored.
     */
    public static String getTagValue(Context context) {
        if(!getSqrDiagnosticMode(context)) {
            return "";
        }
        return getPreference(context, SQRPreferencesConstants.TAG_VALUE, "");
    }

    public static void setTagValue(Context context, String value) {
        setPreference(context, SQRPreferencesConstants.TAG_VALUE, value);
    }

    /**
     * Not gated by diagnostic mode, so a stored URL applies in every mode.
     */
    public static String getImaginatorUrl(Context context) {
        return getPreference(context, SQRPreferencesConstants.IMAGINATOR_URL, IMAGINATOR_PRODUCTION_URL);
    }


    public static void setImaginatorUrl(Context context, String value) {
        setPreference(context, SQRPreferencesConstants.IMAGINATOR_URL, value);
    }

    /**
     * Not gated by diagnostic mode; true when never set.
     */
    public static boolean getIsProduction(Context context) {
        return getPreference(context, SQRPreferencesConstants.IS_PRODUCTION, true);
    }

    public static void setIsProduction(Context context, boolean value) {
        setPreference(context, SQRPreferencesConstants.IS_PRODUCTION, value);
    }

    /**
     * Empty string when never set.
     */
    public static String getOrigUid(Context context) {
        return getPreference(context, SQRPreferencesConstants.ORIG_UID, "");
    }

    public static void setOrigUid(Context context, String value) {
        setPreference(context, SQRPreferencesConstants.ORIG_UID, value);
    }
}
