/*
 * Wraps the app's default SharedPreferences behind static typed getters and setters, each bound to
 * a key from CorePreferencesConstants. The generic setPreference/getPreference overloads for
 * string lists, strings, ints and booleans do the actual reads and writes. Each named accessor
 * only pairs a key and a default with one of those overloads. Sign-in and sign-out write several
 * keys in turn and then call LinkReaderPreferences so its login state follows. Writes use apply(),
 * so later reads in the same process see them at once while the disk write finishes in the
 * background.
 */
package com.hp.link.configuration;

import android.app.Activity;
import android.content.Context;
import android.preference.PreferenceManager;

import com.hp.linkreadersdk.utils.LinkReaderPreferences;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public class CorePreferences {

    /**
     * Key names for the default preferences file; the accessors below read and write only through
     * these, while callers of the generic overloads may pass any raw key. A key must always be
     * used with the same value type, because SharedPreferences throws ClassCastException when a
     * value is read back as a different type.
     */
    public class CorePreferencesConstants {

        public static final String LPP_QR_RESOLVER_DOMAINS = "lpp_qr_resolver_domains";
        public static final String STEGASIS_DOMAINS = "stegasis_domains";
        public static final String LPP_URL = "lpp_url";
        public static final String REFRESH_TOKEN = "refresh_token";
        public static final String ACCESS_TOKEN = "access_token";
        public static final String AUTHORIZATION_TOKEN_EXPERATION = "authTokenExp";
        public static final String HPID_REFRESH_TOKEN = "hpid_refresh_token";
        public static final String HPID_ID = "hpid_id";
        public static final String GHOST_SHOPPER_EMAIL = "ghost_shopper_email";
        public static final String DEV_SCAN_HISTORY_LOG = "devHistoryLogAccess";
        public static final String LINK_DIAGNOSTIC_MODE = "link_diagnostic_mode";
        public static final String LINK_DEVELOPER_MODE = "link_developer_mode";
        public static final String ENABLE_AUTHENTICATION = "authentication";
        public static final String LPP_TYPE = "LPP_TYPE";
        public static final String HPID_AUTH_STATE = "hpid_auth_state";
        public static final String SWAP_WEBPAGE_FOR_PRINT_ACTION = "SWAP_WEB_PAGE_FOR_PRINT_ACTION";
        public static final String USE_WEB_VIEW_FOR_COINS = "USE_WEB_VIEW_FOR_COINS";

        public static final String DEV_SCENE_MODE = "scene-mode";
        public static final String DEV_SCENE_MODE_VALUES = "scene-mode-values";
        public static final String DEV_DENOISE = "denoise";
        public static final String DEV_DENOISE_VALUES = "denoise-values";
        public static final String DEV_ISO = "iso";
        public static final String DEV_ISO_VALUES = "iso-values";
    }

    /**
     * Lists are stored as a string set, so order and duplicates are lost: saving ["a", "b", "a"]
     * keeps two entries. A null list throws NullPointerException when the HashSet is built.
     */
    public static void setPreference(Context context, String key, List<String> values) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putStringSet(key, new HashSet<>(values)).apply();
    }

    /**
     * Copies the stored set into a new ArrayList whose order follows the set's iteration order,
     * not the order originally saved. The default list is turned into a set first, so it must not
     * be null, and it is only returned when the key is absent.
     */
    public static ArrayList<String> getPreference(Context context, String key, List<String> defaultValue) {
        return new ArrayList<>(PreferenceManager.getDefaultSharedPreferences(context).getStringSet(key, new HashSet<>(defaultValue)));
    }

    public static void setPreference(Context context, String key, String value) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString(key, value).apply();
    }

    public static String getPreference(Context context, String key, String defaultValue) {
        return PreferenceManager.getDefaultSharedPreferences(context).getString(key, defaultValue);
    }

    public static void setPreference(Context context, String key, int value) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putInt(key, value).apply();
    }

    public static int getPreference(Context context, String key, int defaultValue) {
        return PreferenceManager.getDefaultSharedPreferences(context).getInt(key, defaultValue);
    }

    public static void setPreference(Context context, String key, boolean value) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean(key, value).apply();
    }

    public static boolean getPreference(Context context, String key, boolean defaultValue) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(key, defaultValue);
    }

    public static void setGhostShopperEmail(Context context, String email) {
        setPreference(context, CorePreferencesConstants.GHOST_SHOPPER_EMAIL, email);
    }

    public static String getGhostShopperEmail(Context context) {
        return getPreference(context, CorePreferencesConstants.GHOST_SHOPPER_EMAIL, "");
    }

    /**
     * Logged-in status rests only on the stored email being non-empty; sign-out writes an empty
     * email, which reads the same as a missing key because the getter's default is also empty.
     */
    public static boolean isGhostShopperLoggedIn(Activity context) {
        return !getGhostShopperEmail(context).isEmpty();
    }

    /**
     * Stores the HPID refresh token, email, access token and id locally, then hands the email and
     * both tokens to LinkReaderPreferences. Only HPID_REFRESH_TOKEN is written here, not the plain
     * REFRESH_TOKEN key.
     */
    public static void signInHPIDGhostShopper(Context context, String email, String refreshToken, String accessToken, String id) {
        setHPIDRefreshToken(context, refreshToken);
        setGhostShopperEmail(context, email);
        setAccessToken(context, accessToken);
        setHpidId(context, id);
        LinkReaderPreferences.signInGhostShopper(context, email, refreshToken, accessToken);
    }

    public static void setHpidId(Context context, String id) {
        setPreference(context, CorePreferencesConstants.HPID_ID, id);
    }

    public static String getHpidId(Context context) {
        return getPreference(context, CorePreferencesConstants.HPID_ID, "");
    }

    public static String getHPIDRefreshToken(Context context) {
        return getPreference(context, CorePreferencesConstants.HPID_REFRESH_TOKEN, "");
    }

    public static void setHPIDRefreshToken(Context context, String refreshToken) {
        setPreference(context, CorePreferencesConstants.HPID_REFRESH_TOKEN, refreshToken);
    }

    /**
     * Blanks each key with an empty string instead of removing it, which the getters cannot tell
     * apart from absence since they default to "". It also clears REFRESH_TOKEN, the HPID auth
     * state and the token expiry, which signInHPIDGhostShopper does not set.
     */
    public static void signOutGhostShopper(Context context) {
        setGhostShopperEmail(context, "");
        setRefreshToken(context, "");
        setAccessToken(context, "");
        setHPIDRefreshToken(context, "");
        setHpidId(context, "");
        setHPIDAuthState(context, "");
        setAuthTokenExpiration(context, "");

        LinkReaderPreferences.signOutGhostShopper(context);
    }

    public static void setRefreshToken(Context context, String refreshToken) {
        setPreference(context, CorePreferencesConstants.REFRESH_TOKEN, refreshToken);
    }

    public static String getRefreshToken(Context context) {
        return getPreference(context, CorePreferencesConstants.REFRESH_TOKEN, "");
    }

    public static void setAccessToken(Context context, String accessToken) {
        setPreference(context, CorePreferencesConstants.ACCESS_TOKEN, accessToken);
    }

    public static String getAccessToken(Context context) {
        return getPreference(context, CorePreferencesConstants.ACCESS_TOKEN, "");
    }

    public static void setLppUrl(Context context, String url) {
        setPreference(context, CorePreferencesConstants.LPP_URL, url);
    }

    public static String getLppUrl(Context context) {
        return getPreference(context, CorePreferencesConstants.LPP_URL, "");
    }

    /**
     * Writes the two lists as separate sets with independent apply() calls; each getter below
     * returns an empty list when its key was never written.
     */
    public static void setQrDomains(Context context, List<String> resolverDomains, List<String> stegasisDomains) {
        setPreference(context, CorePreferencesConstants.LPP_QR_RESOLVER_DOMAINS, resolverDomains);
        setPreference(context, CorePreferencesConstants.STEGASIS_DOMAINS, stegasisDomains);
    }

    public static List<String> getLppResolverDomains(Context context) {
        return getPreference(context, CorePreferencesConstants.LPP_QR_RESOLVER_DOMAINS, new ArrayList<>());
    }

    public static List<String> getStegasisDomains(Context context) {
        return getPreference(context, CorePreferencesConstants.STEGASIS_DOMAINS, new ArrayList<>());
    }

    public static void setAuthTokenExpiration(Context context, String exp) {
        setPreference(context, CorePreferencesConstants.AUTHORIZATION_TOKEN_EXPERATION, exp);
    }

    public static String getAuthTokenExpiration(Context context) {
        return getPreference(context, CorePreferencesConstants.AUTHORIZATION_TOKEN_EXPERATION, "");
    }

    public static void setSqrDiagnosticMode(Context context, boolean diagnosticMode) {
        setPreference(context, CorePreferencesConstants.LINK_DIAGNOSTIC_MODE, diagnosticMode);
    }

    public static boolean getSqrDiagnosticMode(Context context) {
        return getPreference(context, CorePreferencesConstants.LINK_DIAGNOSTIC_MODE, false);
    }

    public static void setDevScanHistoryLogAccess(Context context, boolean enabled) {
        setPreference(context, CorePreferencesConstants.DEV_SCAN_HISTORY_LOG, enabled);
    }

    public static boolean getDevScanHistoryLogAccess(Context context) {
        return getPreference(context, CorePreferencesConstants.DEV_SCAN_HISTORY_LOG, false);
    }

    /**
     * Defaults to the PRODUCTION type string when nothing was saved; LPPType.fromPreferences maps
     * the returned string back to an enum value.
     */
    public static String getLPPType(Context context) {
        return getPreference(context, CorePreferencesConstants.LPP_TYPE, LPPType.PRODUCTION.getType());
    }

    public static void updateLPPType(Context context, LPPType type) {
        setPreference(context, CorePreferencesConstants.LPP_TYPE, type.getType());
    }

    public static void updateSwapWebpageForPrintAction(Context context, boolean swapWebPageForPrintAction) {
        setPreference(context, CorePreferencesConstants.SWAP_WEBPAGE_FOR_PRINT_ACTION, swapWebPageForPrintAction);
    }

    public static boolean shouldSwapWebpageForPrintAction(Context context) {
        return getPreference(context, CorePreferencesConstants.SWAP_WEBPAGE_FOR_PRINT_ACTION, false);
    }

    public static void updateUseWebViewForCoins(Context context, boolean useWebViewForCoins) {
        setPreference(context, CorePreferencesConstants.USE_WEB_VIEW_FOR_COINS, useWebViewForCoins);
    }

    public static boolean useWebViewForCoins(Context context) {
        return getPreference(context, CorePreferencesConstants.USE_WEB_VIEW_FOR_COINS, false);
    }

    public static void setDeveloperMode(Context context, boolean developerMode) {
        setPreference(context, CorePreferencesConstants.LINK_DEVELOPER_MODE, developerMode);
    }

    public static boolean getDeveloperMode(Context context) {
        return getPreference(context, CorePreferencesConstants.LINK_DEVELOPER_MODE, false);
    }

    /**
     * Defaults to true, so authentication counts as enabled until something stores false under
     * this key; this class has no setter for it.
     */
    public static boolean isAuthenticationEnabled(Context context) {
        return getPreference(context, CorePreferencesConstants.ENABLE_AUTHENTICATION, true);
    }

    public static String getHPIDAuthState(Context context) {
        return getPreference(context, CorePreferencesConstants.HPID_AUTH_STATE, "");
    }

    public static void setHPIDAuthState(Context context, String authState) {
        setPreference(context, CorePreferencesConstants.HPID_AUTH_STATE, authState);
    }

    /**
     * Generates a new 10-character state, stores it under HPID_AUTH_STATE in place of any earlier
     * one, and returns that same value, so the caller and later getHPIDAuthState reads see
     * identical text.
     */
    public static String createHPIDAuthState(Context context) {
        String authState = getRandomString(10);
        setHPIDAuthState(context, authState);
        return authState;
    }

    /**
     * Builds the string one character at a time from a 62-character alphabet using SecureRandom. A
     * length of zero or less returns an empty string because the loop never runs.
     */
    private static String getRandomString(int length) {
        String possibleChars = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz1234567890";
        StringBuilder builder = new StringBuilder();
        SecureRandom random = new SecureRandom();
        while (builder.length() < length) {
            // nextFloat() lies in [0, 1), so scaling by the alphabet length and truncating gives
            // an index below that length; for example 0.5 × 62 = 31, which picks 'f'.
            int index = (int) (random.nextFloat() * possibleChars.length());
            builder.append(possibleChars.charAt(index));
        }
        return builder.toString();
    }
}
