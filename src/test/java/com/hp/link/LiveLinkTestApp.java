package com.hp.link;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import com.hp.link.activity.MainActivity;
import com.hp.link.activity.SplashscreenActivity;
import com.hp.link.fragment.NavigationDrawerFragment;
import com.hp.link.navigation.Section;
import com.hp.link.preference.LiveLinkPreferences;
import com.hp.linkreadersdk.SdkProcess;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/**
 * The app as each test starts it: a new process, so the SDK statics that Robolectric keeps from the
 * previous test are dropped before the app starts the SDK. Also the steps the tests share.
 */
public class LiveLinkTestApp extends LiveLinkApp {

    @Override
    public void onCreate() {
        try {
            SdkProcess.fresh();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        super.onCreate();
    }

    /** The launcher activity, started as the launcher starts it. */
    public static Activity launch(Context context) {
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        assertEquals(SplashscreenActivity.class.getName(), launch.getComponent().getClassName());
        return Robolectric.buildActivity(SplashscreenActivity.class, launch).setup().get();
    }

    /** Opens the activity that {@code from} started last, which must be a {@code expected}. */
    public static <T extends Activity> ActivityController<T> follow(Activity from, Class<T> expected) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertNotNull("no activity started", next);
        assertEquals(expected.getName(), next.getComponent().getClassName());
        ActivityController<T> controller = Robolectric.buildActivity(expected, next).setup();
        idle();
        return controller;
    }

    /** Marks the welcome pages and the data collection choice as done. */
    public static void onboarded(Context context, boolean acceptDataCollection) {
        LiveLinkPreferences.updateShouldShowSplashScreen(context, false);
        LiveLinkPreferences.updateIsFirstRunAndDataCollectionPreferences(acceptDataCollection, context);
    }

    /** Opens a section of the main screen by its row in the drawer; returns the fragment shown. */
    public static Fragment openSection(MainActivity main, Section section) {
        NavigationDrawerFragment drawer = (NavigationDrawerFragment) main.getFragmentManager().findFragmentById(R.id.navigation_drawer);
        ListView rows = (ListView) drawer.getView();
        assertEquals(main.getString(section.titleId), rows.getAdapter().getItem(section.drawerPosition));
        rows.performItemClick(null, section.drawerPosition, section.drawerPosition);
        idle();
        return main.getFragmentManager().findFragmentById(R.id.container);
    }

    /** The main screen after the welcome pages and the data collection choice. */
    public static ActivityController<MainActivity> startMain(Context context) {
        onboarded(context, true);
        return follow(launch(context), MainActivity.class);
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
