/*
 * Launches the app on a fresh install and checks that it lands on the welcome screen, with a
 * fragment in each of its top, body and bottom containers. It then taps the bottom fragment's
 * button. That tap must close the welcome screen, open the data collection choice and store the
 * flag that skips the welcome pages, so a second launch goes straight to the choice.
 */
package com.hp.link.activity;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.widget.Button;

import com.hp.link.LiveLinkTestApp;
import com.hp.link.R;
import com.hp.link.fragment.GetStartedFragment;
import com.hp.link.fragment.WelcomeFragment;
import com.hp.link.fragment.WhatCanIScanFragment;
import com.hp.link.preference.LiveLinkPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The welcome pages show their three parts; "get started" moves on to the data collection
 * choice, and the pages are not shown again.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = LiveLinkTestApp.class)
public class WelcomeActivityTest {

    @Test
    public void getStartedMovesOnAndIsNotShownAgain() {
        Application app = RuntimeEnvironment.getApplication();
        WelcomeActivity welcome = LiveLinkTestApp.follow(LiveLinkTestApp.launch(app), WelcomeActivity.class).get();
        assertTrue(welcome.getFragmentManager().findFragmentById(R.id.containerTop) instanceof WelcomeFragment);
        assertTrue(welcome.getFragmentManager().findFragmentById(R.id.containerBody) instanceof WhatCanIScanFragment);
        assertTrue(welcome.getFragmentManager().findFragmentById(R.id.containerBottom) instanceof GetStartedFragment);

        // The bottom fragment's whole view is the button, so its root view is cast directly.
        Button getStarted = (Button) welcome.getFragmentManager().findFragmentById(R.id.containerBottom).getView();
        assertNotNull(getStarted);
        getStarted.performClick();

        assertTrue(welcome.isFinishing());
        LiveLinkTestApp.follow(welcome, DataCollectionOptionActivity.class);
        // The default of true means this passes only if the tap wrote false; an unset flag would
        // read as true.
        assertFalse(LiveLinkPreferences.getPreference(app, LiveLinkPreferences.SHOULD_SHOW_SPLASHSCREEN, true));
        // A second launch from the same application now has to skip the welcome pages.
        LiveLinkTestApp.follow(LiveLinkTestApp.launch(app), DataCollectionOptionActivity.class);
    }
}
