package com.hp.linkreadersdk;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * Facts about the app that embeds the SDK.
 */
public class AppUtils {

    /**
     * The embedding app's version name; the SDK's own version when the package can't be read.
     */
    public static String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return BuildConfig.VERSION_NAME;
        }
    }

    public static String getAppId(Context context) {
        return context.getApplicationContext().getPackageName();
    }
}
