package com.hp.linkreadersdk.api;

import android.content.Context;

import com.hp.linkreadersdk.BuildConfig;
import com.hp.linkreadersdk.utils.LinkReaderPreferences;

/**
 * The LPP stack the SDK resolves against. The type strings are stored by
 * LinkReaderPreferences.setLPPType.
 */
public enum LPPType {
    PRODUCTION("Production", BuildConfig.LPP_PRODUCTION_URL),
    STAGING("Staging", BuildConfig.LPP_STAGING_URL),
    DEV("Dev", BuildConfig.LPP_DEV_URL);

    private final String type;
    private final String resolverUrl;

    LPPType(String type, String resolverUrl) {
        this.type = type;
        this.resolverUrl = resolverUrl;
    }

    /**
     * A missing or unknown stored value gives PRODUCTION.
     */
    public static LPPType fromPreferences(Context context) {
        String value = LinkReaderPreferences.getLPPType(context);
        for (LPPType lppType : values()) {
            if (lppType.getType().equals(value)) {
                return lppType;
            }
        }
        return PRODUCTION;
    }

    public String getType() {
        return type;
    }

    public String getResolverUrl() {
        return resolverUrl;
    }
}
