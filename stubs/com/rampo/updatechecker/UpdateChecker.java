/*
 * Stand-in for the update checker library. No store can be asked here: the store's listing of this app is
 * the version named by the system property "updatechecker.store.version" ("multiple" for a listing that
 * varies with the device); without it the app counts as unpublished. That version is compared with the
 * installed one, and a newer version is shown once.
 */
package com.rampo.updatechecker;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;

public class UpdateChecker {

    public static final String STORE_VERSION_PROPERTY = "updatechecker.store.version";
    private static final String MULTIPLE_APKS = "multiple";
    private static final String PREFS = "updatechecker";
    private static final String NOTICED_VERSION = "noticed_version";

    private static Activity activity;
    private static UpdateCheckerResult result;

    public UpdateChecker(Activity activity, UpdateCheckerResult result) {
        UpdateChecker.activity = activity;
        UpdateChecker.result = result;
    }

    /** Looks up the store version for the activity and result given last. */
    public static void start() {
        if (activity == null || result == null) {
            return;
        }
        String storeVersion = System.getProperty(STORE_VERSION_PROPERTY);
        if (storeVersion == null || storeVersion.isEmpty()) {
            result.returnAppUnpublished();
            return;
        }
        if (MULTIPLE_APKS.equals(storeVersion)) {
            result.returnMultipleApksPublished();
            return;
        }
        String installedVersion;
        try {
            installedVersion = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            result.returnStoreError();
            return;
        }
        if (compare(storeVersion, installedVersion) <= 0) {
            result.returnUpToDate(storeVersion);
            return;
        }
        SharedPreferences prefs = activity.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        if (storeVersion.equals(prefs.getString(NOTICED_VERSION, null))) {
            result.foundUpdateAndDontShowIt(storeVersion);
        } else {
            prefs.edit().putString(NOTICED_VERSION, storeVersion).apply();
            result.foundUpdateAndShowIt(storeVersion);
        }
    }

    /** Compares dotted versions part by part as numbers ("5.10" is newer than "5.9"). */
    private static int compare(String a, String b) {
        String[] x = a.split("\\.");
        String[] y = b == null ? new String[0] : b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int diff = Integer.compare(part(x, i), part(y, i));
            if (diff != 0) {
                return diff;
            }
        }
        return 0;
    }

    private static int part(String[] parts, int i) {
        if (i >= parts.length) {
            return 0;
        }
        String digits = parts[i].replaceAll("\\D.*$", "");
        return digits.isEmpty() ? 0 : Integer.parseInt(digits);
    }
}
