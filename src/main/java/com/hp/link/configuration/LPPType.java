/*
 * Enumerates three backend environments, each with its endpoints and app key. The chosen
 * environment is stored as its type string through CorePreferences and read back by
 * fromPreferences, which falls back to PRODUCTION. fromString parses free text and rejects unknown
 * names. getHpidLoginUrl joins an environment's auth URL and app key into an authorize request.
 */
package com.hp.link.configuration;

import android.content.Context;

import com.hp.link.auth.LinkHPIDAuthenticationService;

import java.util.Locale;

public enum LPPType implements LinkAPIConstants {
    PRODUCTION("Production", "https://lookup.printapi.example", "https://core.printapi.example", "https://login.accounts.example", LinkHPIDAuthenticationService.HPID_PROXY_PRODUCTION_URL, "https://render.studio.example", LinkHPIDAuthenticationService.HPID_APP_KEY_PRODUCTION),
    STAGING("Staging", "https://lookup-stage.printapi.example", "https://core-stage.printapi.example", "https://login-stage.accounts.example", LinkHPIDAuthenticationService.HPID_PROXY_STAGING_URL, "https://render-stage.studio.example", LinkHPIDAuthenticationService.HPID_APP_KEY_STAGING),
    /**
     * DEV shares the resolver, core and login hosts with STAGING and differs only in proxy URL,
     * imaginator URL and app key.
     */
    DEV("Dev", "https://lookup-stage.printapi.example", "https://core-stage.printapi.example", "https://login-stage.accounts.example", LinkHPIDAuthenticationService.HPID_PROXY_DEV_URL, "https://render-dev.studio.example", LinkHPIDAuthenticationService.HPID_APP_KEY_DEV);

    private final String type;
    private final String resolverUrl;
    private final String lppUrl;
    private final String hpidAuthUrl;
    private final String hpidProxyUrl;
    private final String hpidAppKey;
    private final String imaginatorUrl;

    /**
     * The imaginator URL precedes the app key in this parameter list, the reverse of the field
     * order, so new constants must pass them in this order.
     */
    LPPType(String val, String resolverUrl, String lppUrl, String hpidAuth, String hpidProxy, String imaginatorUrl, String hpidAppKey) {
        type = val;
        this.resolverUrl = resolverUrl;
        this.lppUrl = lppUrl;
        this.hpidAuthUrl = hpidAuth;
        this.hpidProxyUrl = hpidProxy;
        this.hpidAppKey = hpidAppKey;
        this.imaginatorUrl = imaginatorUrl;
    }

    /**
     * Matches the stored string exactly and case-sensitively; missing or unrecognized values give
     * PRODUCTION.
     */
    public static LPPType fromPreferences(Context context) {
        String value = CorePreferences.getLPPType(context);

        if (PRODUCTION.getType().equals(value)) {
            return PRODUCTION;
        } else if (STAGING.getType().equals(value)) {
            return STAGING;
        } else if (DEV.getType().equals(value)) {
            return DEV;
        }

        return PRODUCTION;
    }

    /**
     * Lowercases both sides with Locale.ENGLISH so matching does not depend on the device locale;
     * "staging" and "STAGING" both give STAGING. Unknown text throws IllegalArgumentException, and
     * null throws NullPointerException on toLowerCase.
     */
    public static LPPType fromString(String value) throws IllegalArgumentException {
        if(PRODUCTION.getType().toLowerCase(Locale.ENGLISH).equals(value.toLowerCase(Locale.ENGLISH))) {
            return PRODUCTION;
        } else if(STAGING.getType().toLowerCase(Locale.ENGLISH).equals(value.toLowerCase(Locale.ENGLISH))) {
            return STAGING;
        } else if(DEV.getType().toLowerCase(Locale.ENGLISH).equals(value.toLowerCase(Locale.ENGLISH))) {
            return DEV;
        } else {
            throw new IllegalArgumentException("There is no " + value + " LPPType");
        }
    }

    public String getType() { return type; }

    public String getResolverUrl() { return resolverUrl; }

    public String getLppUrl() {
        return lppUrl;
    }

    public String getImaginatorUrl() {
        return imaginatorUrl;
    }

    public String getHpidAuthUrl() {
        return hpidAuthUrl;
    }

    /**
     * Appends the client id and state as given, without URL-encoding; the redirect and scope
     * parameters are the same for every environment.
     */
    public String getHpidLoginUrl(String hpidState) {
        return getHpidAuthUrl() + "/directory/v1/oauth/authorize?response_type=code&redirect_uri=hpreveal://auth/hpid&scope=offline_access+user.profile.read&prompt=consent&allow_return=true&max_age=0&client_id=" + getHpidAppKey() + "&state=" + hpidState;
    }

    public String getHpidAppKey() {
        return hpidAppKey;
    }

    public String getHpidProxyUrl() {
        return hpidProxyUrl;
    }
}
