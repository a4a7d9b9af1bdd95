/*
 * Checks the app's start and the launcher's routing, using LiveLinkTestApp's launch and follow
 * helpers. It first checks that the app has its object graph and that the SDK manager reports
 * itself authorized. It then launches three times, changing the stored preferences before each
 * one, to see the splash screen route to the welcome pages, then to the data collection choice,
 * then to the main screen.
 */
package com.hp.link.activity;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;

import com.hp.link.LiveLinkApp;
import com.hp.link.LiveLinkTestApp;
import com.hp.link.preference.LiveLinkPreferences;
import com.hp.linkreadersdk.LinkReaderManager;
import com.hp.linkreadersdk.LinkReaderSDK;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The app starts the SDK and its graph, and the launcher routes to the welcome pages, then to
 * the data collection choice, then to the main screen.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = LiveLinkTestApp.class)
public class SplashscreenActivityTest {

    /**
     * follow fails unless the splash screen started exactly the expected activity.
     */
    @Test
    public void startRoutesThroughOnboardingToMain() {
        Application app = RuntimeEnvironment.getApplication();
        // The graph and the SDK's authorization are already in place when the test starts, so the
        // application's onCreate set them up.
        assertNotNull(((LiveLinkApp) app).getObjectGraph());
        assertTrue(LinkReaderSDK.getObjectGraph().get(LinkReaderManager.class).isAuthorized());

        Activity splash = LiveLinkTestApp.launch(app);
        // The splash screen finishes itself after routing, so it does not stay on the back stack.
        assertTrue(splash.isFinishing());
        LiveLinkTestApp.follow(splash, WelcomeActivity.class);

        // Each preference change moves the next launch one step along the route.
        LiveLinkPreferences.updateShouldShowSplashScreen(app, false);
        LiveLinkTestApp.follow(LiveLinkTestApp.launch(app), DataCollectionOptionActivity.class);

        LiveLinkPreferences.updateIsFirstRunAndDataCollectionPreferences(false, app);
        LiveLinkTestApp.follow(LiveLinkTestApp.launch(app), MainActivity.class);
    }
}
