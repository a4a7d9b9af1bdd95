package com.hp.link.activity;

import android.content.Intent;
import android.os.Bundle;

import com.hp.link.R;
import com.hp.link.preference.LiveLinkPreferences;

/**
 * The launcher: the welcome pages until "get started" was tapped, then the data collection choice
 * while it is still required, then the main screen.
 */
public class SplashscreenActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Class<?> next = MainActivity.class;
        if (LiveLinkPreferences.getPreference(this, LiveLinkPreferences.SHOULD_SHOW_SPLASHSCREEN, true)) {
            next = WelcomeActivity.class;
        } else if (LiveLinkPreferences.shouldShowDataCollection(this)) {
            next = DataCollectionOptionActivity.class;
        }
        startActivity(new Intent(this, next));
        finish();
        overridePendingTransition(0, 0);
    }

    @Override
    protected int getActionBarTitle() {
        return R.string.app_name;
    }
}
