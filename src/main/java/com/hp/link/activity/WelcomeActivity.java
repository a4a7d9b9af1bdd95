/*
 * Shows the first-run welcome screen, which is built from three stacked fragments. Tapping get
 * started turns the splash screen off for good and opens either the data-collection option screen
 * or the main screen.
 */
package com.hp.link.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import com.hp.link.R;
import com.hp.link.fragment.GetStartedFragment;
import com.hp.link.fragment.WelcomeFragment;
import com.hp.link.fragment.WhatCanIScanFragment;
import com.hp.link.preference.LiveLinkPreferences;

public class WelcomeActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before any content exists, so this runs ahead of
        // super.onCreate and setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.activity_welcome);
        // On recreation the fragment manager restores the three fragments itself, so adding them
        // again would stack duplicates.
        if (savedInstanceState == null) {
            getFragmentManager()
                    .beginTransaction()
                    .add(R.id.containerTop, new WelcomeFragment())
                    .add(R.id.containerBody, new WhatCanIScanFragment())
                    .add(R.id.containerBottom, new GetStartedFragment())
                    .commit();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * The view argument is not used.
     */
    public void welcomeGetStarted(View view) {
        // This is saved before leaving, so the splash is off whichever screen comes next.
        LiveLinkPreferences.updateShouldShowSplashScreen(this, false);
        Intent nextIntent = new Intent(this, MainActivity.class);
        // MainActivity is the default; the data-collection screen replaces it only while that
        // preference still asks for it.
        if (LiveLinkPreferences.shouldShowDataCollection(this)) {
            nextIntent = new Intent(this, DataCollectionOptionActivity.class);
        }

        startActivity(nextIntent);
        // Finishing removes the welcome screen from the back stack, and the zero resources turn
        // off the transition animation.
        finish();
        overridePendingTransition(0, 0);
    }

    @Override
    protected int getActionBarTitle() {
        return R.string.title_activity_welcome;
    }
}
