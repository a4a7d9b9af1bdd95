/*
 * Lists the navigation drawer's sections, each tying a title string, an icon selector and a drawer
 * position together. valueOf(int) maps a drawer position back to its section, and FragmentFactory
 * turns a section into the fragment to show, reusing one the activity's FragmentManager already
 * holds under the section's name.
 */
package com.hp.link.navigation;

import android.app.Activity;
import android.app.Fragment;

import com.hp.link.R;
import com.hp.link.developer.DeveloperFragment;
import com.hp.link.feedback.SendFeedbackFragment;
import com.hp.link.fragment.AboutFragment;
import com.hp.link.fragment.SettingsFragment;
import com.hp.link.fragment.WhatCanIScanFragment;
import com.hp.link.history.ScanHistoryFragment;
import com.hp.link.scan.ScanFragment;

public enum Section {
    SCAN(R.string.title_scan, R.drawable.drawer_scan_icon_selector, 0),
    WHAT_CAN_I_SCAN(R.string.title_what_can_i_scan, R.drawable.drawer_what_scan_icon_selector, 1),
    ABOUT(R.string.title_about, R.drawable.drawer_about_icon_selector, 2),
    SCAN_HISTORY(R.string.title_history, R.drawable.drawer_history_icon_selector, 3),
    SETTINGS(R.string.title_settings, R.drawable.drawer_settings_icon_selector, 4),
    SEND_FEEDBACK(R.string.title_send_us_feedback, R.drawable.drawer_send_feedback_icon_selector, 5),
    /**
     * DEVELOPER reuses the settings icon selector.
     */
    DEVELOPER(R.string.title_developer, R.drawable.drawer_settings_icon_selector, 6);

    public final int titleId;
    public final int imageResId;
    /**
     * The positions run 0 to 6 and match declaration order here, but lookups go through this
     * field, not ordinal().
     */
    public final int drawerPosition;

    Section(int titleId, int imageResId, int drawerPosition) {
        this.titleId = titleId;
        this.imageResId = imageResId;
        this.drawerPosition = drawerPosition;
    }

    /**
     * Linear search on drawerPosition, separate from the built-in valueOf(String); 3 yields
     * SCAN_HISTORY, while 7 or -1 throws IllegalArgumentException.
     */
    public static Section valueOf(int drawerPosition) {
        Section[] sections = values();
        for (Section section : sections) {
            if (section.drawerPosition == drawerPosition) {
                return section;
            }
        }
        throw new IllegalArgumentException("There's no section with position " + drawerPosition);
    }

    public static final class FragmentFactory {
        public Fragment forSection(Activity activity, Section section) {
            //Attempt to obtain a fragment from the Activity's fragment manager
            //by querying it with the section's short name.
            Fragment fragment = activity.getFragmentManager().findFragmentByTag(section.toString());
            // An existing fragment is returned as is, so it keeps its state; the lookup finds it
            // only if it was added under the enum name, such as "SCAN".
            if (fragment != null) {
                return fragment;
            }
            // Otherwise a new fragment is built on every call, and the factory does not add it to
            // the FragmentManager.
            switch (section) {
                case SCAN:
                    return new ScanFragment();

                case ABOUT:
                    return new AboutFragment();

                case WHAT_CAN_I_SCAN:
                    return new WhatCanIScanFragment();

                case SCAN_HISTORY:
                    return new ScanHistoryFragment();

                case SETTINGS:
                    return new SettingsFragment();

                case DEVELOPER:
                    return new DeveloperFragment();

                case SEND_FEEDBACK:
                    return new SendFeedbackFragment();

                // Each of the seven constants has a case above, so this branch is reached only by
                // a constant that lacks one.
                default:
                    throw new IllegalArgumentException("Unknown section: " + section);
            }
        }
    }
}
