/*
 * Stateless helpers: a network connectivity check, action bar title padding, and switching the
 * locale of a given Resources object.
 */
package com.hp.ibfs.copyprotection.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.DisplayMetrics;

import java.util.Locale;

public class CopyProtectionUtils {

    public boolean netWorkConnectionCheck(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo returns null when there is no default network, which the check
        // below treats as disconnected.
        NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();

        if (activeNetwork != null && activeNetwork.isConnected()) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Formats a title for the action bar by padding it with leading spaces.
     * 
     * @param orgTitle The original title text to format
     * @return The formated title (currently 2 spaces + orgTitle)
     */
    public String formatActionBarTitle(final String orgTitle) {
        // A null orgTitle yields two spaces followed by the text "null", because string
        // concatenation converts null.
        String caString = "  ";
        String returnCAString = caString;
        returnCAString += orgTitle;
        return returnCAString;
    }

    /**
     * Always returns true, whether or not the locale was changed; a null or empty language leaves
     * the configuration untouched.
     */
    public boolean setLocale(String language, String country, Resources res) {

        boolean returnVal = true;
        if (null != language && !language.isEmpty()) {
            DisplayMetrics metrics = res.getDisplayMetrics();
            Configuration conf = res.getConfiguration();
            // For example ("fr", "") gives Locale("fr"), while ("fr", "CA") gives Locale("fr",
            // "CA").
            if (country == null || country.isEmpty()) {
                conf.locale = new Locale(language);
            } else {
                conf.locale = new Locale(language, country);
            }
            // The configuration object belongs to res and is changed in place, so resources looked
            // up through res afterward use the new locale.
            res.updateConfiguration(conf, metrics);
        }
        return returnVal;
    }
}
