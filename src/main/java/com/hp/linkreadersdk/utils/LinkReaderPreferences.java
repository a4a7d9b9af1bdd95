package com.hp.linkreadersdk.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.hp.linkreadersdk.api.LPPType;
import com.hp.linkreadersdk.enums.LinkReaderSDKServiceLevel;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

/**
 * The SDK's own preferences file: LPP stack, service level granted to the client id, the ghost
 * shopper sign-in the app hands over, and the QR resolver domain whitelist.
 */
public class LinkReaderPreferences {

    private static final String PREFERENCES_NAME = "com.hp.linkreadersdk.preferences";

    private static final String LPP_TYPE = "lpp_type";
    private static final String SERVICE_LEVEL = "service_level";
    private static final String GHOST_SHOPPER_EMAIL = "ghost_shopper_email";
    private static final String REFRESH_TOKEN = "refresh_token";
    private static final String ACCESS_TOKEN = "access_token";
    private static final String LPP_QR_RESOLVER_DOMAINS = "lpp_qr_resolver_domains";
    private static final String STEGASIS_DOMAINS = "stegasis_domains";

    private static SharedPreferences preferences(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    /**
     * @return true when the new type was written
     */
    public static boolean setLPPType(Context context, LPPType lppType) {
        return preferences(context).edit().putString(LPP_TYPE, lppType.getType()).commit();
    }

    /**
     * The Production type string when none is stored.
     */
    public static String getLPPType(Context context) {
        return preferences(context).getString(LPP_TYPE, LPPType.PRODUCTION.getType());
    }

    public static void setServiceLevel(Context context, String serviceLevel) {
        preferences(context).edit().putString(SERVICE_LEVEL, serviceLevel).apply();
    }

    /**
     * DENIED until an authorization has granted another level.
     */
    public static String getServiceLevel(Context context) {
        return preferences(context).getString(SERVICE_LEVEL, LinkReaderSDKServiceLevel.DENIED.name());
    }

    public static void signInGhostShopper(Context context, String email, String refreshToken, String accessToken) {
        preferences(context).edit()
                .putString(GHOST_SHOPPER_EMAIL, email)
                .putString(REFRESH_TOKEN, refreshToken)
                .putString(ACCESS_TOKEN, accessToken)
                .apply();
    }

    public static void signOutGhostShopper(Context context) {
        preferences(context).edit()
                .putString(GHOST_SHOPPER_EMAIL, "")
                .putString(REFRESH_TOKEN, "")
                .putString(ACCESS_TOKEN, "")
                .apply();
    }

    /**
     * Signed in while a non-empty email is stored.
     */
    public static boolean isGhostShopperLoggedIn(Context context) {
        return !preferences(context).getString(GHOST_SHOPPER_EMAIL, "").isEmpty();
    }

    public static String getAccessToken(Context context) {
        return preferences(context).getString(ACCESS_TOKEN, "");
    }

    /**
     * A null list removes the stored one.
     */
    public static void setQrDomains(Context context, List<String> resolverDomains, List<String> stegasisDomains) {
        preferences(context).edit()
                .putStringSet(LPP_QR_RESOLVER_DOMAINS, resolverDomains == null ? null : new HashSet<>(resolverDomains))
                .putStringSet(STEGASIS_DOMAINS, stegasisDomains == null ? null : new HashSet<>(stegasisDomains))
                .apply();
    }

    public static List<String> getLppResolverDomains(Context context) {
        return new ArrayList<>(preferences(context).getStringSet(LPP_QR_RESOLVER_DOMAINS, new HashSet<String>()));
    }

    public static List<String> getStegasisDomains(Context context) {
        return new ArrayList<>(preferences(context).getStringSet(STEGASIS_DOMAINS, new HashSet<String>()));
    }
}
