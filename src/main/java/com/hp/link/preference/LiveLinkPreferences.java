/*
 * Reads and writes the app's user settings as static calls on the default SharedPreferences of the
 * given Context, keyed by the string constants below. Some public update methods call the editor
 * directly; others go through the private update helpers. Every reader goes through a private read
 * helper that returns the caller's default when the context is null or the key is absent. Writes
 * use apply, so readers see the new value at once while the disk write happens later.
 * setupAnalyticsAccordingToUserPreference turns the stored data-collection answer into the
 * analytics opt-out flag.
 */
package com.hp.link.preference;

import android.content.Context;
import android.preference.PreferenceManager;

import com.google.analytics.tracking.android.GoogleAnalytics;
import com.hp.link.configuration.CorePreferences;
import com.hp.linkreadersdk.utils.FlashHelper;

public class LiveLinkPreferences extends CorePreferences {

    public final static String ICON_REPO_ETAG = "ICON_REPO_ETAG";
    public final static String SHOW_FLASH_TIP = "SHOW_FLASH_TIP";
    public final static String FIRST_RUN_LOCATION_ENABLEMENT = "FIRST_RUN_LOCATION_ENABLEMENT";
    public final static String FIRST_RUN_APP_LOLOCATION_ENABLEMENT = "FIRST_RUN_APP_LOLOCATION_ENABLEMENT";
    public final static String IS_FIRST_RUN = "is_first_run";
    public final static String DATA_COLLECTION_ACCEPTED = "data_collection_accepted";
    public final static String TIPS_AND_HELP = "tips_and_help";
    /**
     * Holds the same key string as TIPS_AND_HELP, so both constants address one stored value.
     */
    public final static String ENABLE_TIPS_AND_HELP = "tips_and_help";
    public final static String ENABLE_LOCATION_SERVICE = "ENABLE_LOCATION_SERVICE";
    public static final String SHOULD_SHOW_SPLASHSCREEN = "SHOULD_SHOW_SPLASHSCREEN";
    public static final String TIP_START_OFFSET = "TIP_START_OFFSET";
    public static final String SHOULD_SHOW_DATA_COLLECTION = "should_show_data_collection";
    public final static String AUTHENTICATION = "authentication";
    /**
     * The key contains a space and is stored as an int by updateEcProfile.
     */
    public static final String EC_PROFILE = "EC profile";
    public static final String DETECTION_VIBRATION = "detection_vibration";
    public static final String SHOULD_SHOW_VIEW_DETAILS = "should_show_view_details";

    /**
     * Public and not final, so callers can swap the instance that shouldShowFlashTip asks about
     * the device's flash.
     */
    public static FlashHelper flashHelper = new FlashHelper();

    public static void updateDataCollectionPreferences(final Context context,
                                                       final boolean shouldCollectData) {
        // Writes directly with no null guard, unlike updateBooleanPref, so the context must be
        // non-null here; the other direct writers below follow the same pattern.
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putBoolean(DATA_COLLECTION_ACCEPTED, shouldCollectData)
                .apply();
    }

    public static void updateIsFirstRunAndDataCollectionPreferences(
            final boolean shouldCollectData, final Context context) {

        if (context != null) {
            // One editor carries all three values, so they are applied together: first run is
            // marked done, the answer is stored and the data-collection prompt is turned off.
            PreferenceManager.getDefaultSharedPreferences(context).edit()
                    .putBoolean(IS_FIRST_RUN, false)
                    .putBoolean(DATA_COLLECTION_ACCEPTED, shouldCollectData)
                    .putBoolean(SHOULD_SHOW_DATA_COLLECTION, false)
                    .apply();
        }
    }

    public static boolean shouldShowFlashTip(final Context context) {
        // Both settings default to true when unset, so a fresh install shows the tip whenever the
        // device has a flash; turning off either tips in general or this tip alone hides it.
        return (readBooleanPreferences(context, TIPS_AND_HELP, true) &&
                readBooleanPreferences(context, SHOW_FLASH_TIP, true)) &&
                flashHelper.deviceHasFlash(context);
    }

    public static void updateEnableLocationService(final Context context, boolean shouldEnableLocation) {
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putBoolean(ENABLE_LOCATION_SERVICE, shouldEnableLocation)
                .apply();
    }

    public static void updateTipsAndHelp(Context context, boolean shouldShowTipps) {
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putBoolean(TIPS_AND_HELP, shouldShowTipps)
                .apply();
    }

    public static void updateAuthentication(Context context, boolean isAuthenticationEnabled) {
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putBoolean(AUTHENTICATION, isAuthenticationEnabled)
                .apply();
    }

    public static void updateEcProfile(Context context, int profileOption) {
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putInt(EC_PROFILE, profileOption)
                .apply();
    }

    public static void updateVibration(Context context, boolean shouldVibrate) {
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putBoolean(DETECTION_VIBRATION, shouldVibrate)
                .apply();
    }

    /**
     * Only ever stores false; nothing in this class sets the key back to true.
     */
    public static void updateFirstRunLocationEnablement(Context context) {
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putBoolean(FIRST_RUN_LOCATION_ENABLEMENT, false)
                .apply();
    }

    public static void updateFirstRunAppLocationEnablement(Context context) {
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putBoolean(FIRST_RUN_APP_LOLOCATION_ENABLEMENT, false)
                .apply();
    }

    public static void updateShowFlashTip(Context context, boolean showFlashTip){
        // Goes through updateBooleanPref, so unlike the direct writers above a null context is
        // ignored rather than used.
        updateBooleanPref(context, SHOW_FLASH_TIP, showFlashTip);
    }

    public static void updateShouldShowSplashScreen(Context context, boolean shouldShow){
        updateBooleanPref(context, SHOULD_SHOW_SPLASHSCREEN, shouldShow);
    }

    public static void updateShouldShowDataCollection(Context context, boolean shouldShow){
        updateBooleanPref(context, SHOULD_SHOW_DATA_COLLECTION, shouldShow);
    }

    public static boolean shouldShowDataCollection(Context context) {
        // Defaults to true, so the prompt shows until updateIsFirstRunAndDataCollectionPreferences
        // or updateShouldShowDataCollection stores false.
        return readBooleanPreferences(context, SHOULD_SHOW_DATA_COLLECTION, true);
    }

    public static void setupAnalyticsAccordingToUserPreference(Context context) {
        // hasUserAcceptedDataCollection defaults to false, so a user who has never answered is
        // opted out of analytics.
        if (hasUserAcceptedDataCollection(context)) {
            GoogleAnalytics.getInstance(context).setAppOptOut(false);
        } else {
            GoogleAnalytics.getInstance(context).setAppOptOut(true);
        }
    }

    public static boolean hasUserAcceptedDataCollection(Context context) {
        return readBooleanPreferences(context, DATA_COLLECTION_ACCEPTED, false);
    }

    // Returns the stored offset and replaces it with the given value
    public static int getTipsStartOffset(Context context, int tipsShownSoFar) {
        // The argument doubles as the default: with 3 stored and 7 passed, this returns 3 and
        // stores 7; with nothing stored, it returns 7 and stores 7, so the next call also starts
        // from 7.
        int tipStartOffset = readIntPreferences(context, TIP_START_OFFSET, tipsShownSoFar);
        updateIntPref(context, TIP_START_OFFSET, tipsShownSoFar);
        return tipStartOffset;
    }

    public static boolean isTipsAndHelpEnabled(final Context context) {
        return readBooleanPreferences(context, TIPS_AND_HELP, true);
    }

    public static String getIconRepoEtag(Context context) {
        // An empty string means no etag has been stored yet.
        return readStringPreferences(context, ICON_REPO_ETAG, "");
    }

    public static void updateIconRepoEtag(Context context, String etag) {
        updateStringPref(context, ICON_REPO_ETAG, etag);
    }

    // ********************************************************************************************
    // private write methods
    // ********************************************************************************************
    private static void updateBooleanPref(Context context, final String pref, final boolean newValue) {
        // A null context makes the write a silent no-op.
        if (context != null) {
            PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putBoolean(pref, newValue)
                .apply();
        }
    }

    private static void updateIntPref(Context context, final String pref, final int newValue) {
        if (context != null) {
            PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putInt(pref, newValue)
                .apply();
        }
    }

    private static void updateStringPref(Context context, final String pref, final String newValue){
        if (context != null) {
            PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putString(pref, newValue)
                .apply();
        }
    }

    // ********************************************************************************************
    // private read methods
    // ********************************************************************************************
    private static boolean readBooleanPreferences(Context context, final String pref, final boolean defaultValue) {
        // A null context yields the default instead of reaching the preferences, which is why
        // readers like shouldShowDataCollection still answer without one.
        if (context != null) {
            return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(pref, defaultValue);
        }
        return defaultValue;
    }

    private static int readIntPreferences(Context context, final String pref, final int defaultValue) {
        if (context != null) {
            return PreferenceManager.getDefaultSharedPreferences(context).getInt(pref, defaultValue);
        }
        return defaultValue;
    }

    private static String readStringPreferences(Context context, final String pref, final String defaultValue) {
        if (context != null) {
            return PreferenceManager.getDefaultSharedPreferences(context).getString(pref, defaultValue);
        }
        return defaultValue;
    }

    // Development tools methods
    public static void updateDevValues(Context context, final String key, final String value) {
        // These share the default preferences file with the settings above, and readDevValues
        // returns an empty string for a missing key.
        updateStringPref(context, key, value);
    }

    public static String readDevValues(Context context, final String key) {
        return readStringPreferences(context, key, "");
    }

}
