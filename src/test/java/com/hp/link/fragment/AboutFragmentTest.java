/*
 * Checks the about section's hidden developer entry. Eleven taps on the version text do nothing,
 * the twelfth opens PasswordEntryDialog, and a guessed password is refused with a toast while
 * developer mode stays off. The second test posts the event a correct password would post on the
 * fragments' bus, then opens the developer section, changes its server type spinner and two coin
 * checkboxes, and follows its diagnostics button. The test object registers itself on that bus so
 * the coin change events land in coinChanges.
 */
package com.hp.link.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.hp.link.LiveLinkTestApp;
import com.hp.link.R;
import com.hp.link.activity.MainActivity;
import com.hp.link.configuration.LPPType;
import com.hp.link.developer.DeveloperFragment;
import com.hp.link.developer.PasswordEntryDialog;
import com.hp.link.diagnostics.DiagnosticsActivity;
import com.hp.link.diagnostics.DiagnosticsFragment;
import com.hp.link.navigation.Section;
import com.hp.link.preference.LiveLinkPreferences;
import com.squareup.otto.Subscribe;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/**
 * The about page shows the version; twelve taps ask for the developer password, which the app
 * does not hold, so every entry is refused and the developer section stays away. Behind that check,
 * the developer section sets the server environment and coin options and opens the diagnostics.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = LiveLinkTestApp.class)
public class AboutFragmentTest {

    /**
     * Collects each CoinPreferenceChangeEvent delivered while this test object is registered on
     * the developer fragment's bus.
     */
    private final List<Object> coinChanges = new ArrayList<>();

    @Subscribe
    public void onCoinPreferenceChange(DeveloperFragment.CoinPreferenceChangeEvent event) {
        coinChanges.add(event);
    }

    @Test
    public void aboutShowsTheVersionAndItsTapsAskForAPasswordThatIsRefused() {
        Application app = RuntimeEnvironment.getApplication();
        MainActivity main = LiveLinkTestApp.startMain(app).get();
        TextView about = (TextView) LiveLinkTestApp.openSection(main, Section.ABOUT).getView();
        assertEquals("Version 5.7.0 (build 57)\n", about.getText().toString());

        // Eleven taps must leave no dialog, so the password is asked only on the twelfth.
        for (int tap = 1; tap <= 11; tap++) {
            about.performClick();
        }
        LiveLinkTestApp.idle();
        assertNull(main.getFragmentManager().findFragmentByTag(PasswordEntryDialog.TAG));
        about.performClick();
        LiveLinkTestApp.idle();
        PasswordEntryDialog password = (PasswordEntryDialog) main.getFragmentManager().findFragmentByTag(PasswordEntryDialog.TAG);
        assertNotNull(password);

        AlertDialog dialog = (AlertDialog) password.getDialog();
        ((EditText) dialog.findViewById(R.id.password_entry)).setText("developer");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        LiveLinkTestApp.idle();
        assertEquals(app.getString(R.string.wrong_password), ShadowToast.getTextOfLatestToast());
        assertFalse(LiveLinkPreferences.getDeveloperMode(app));
        ListView drawer = (ListView) main.getFragmentManager().findFragmentById(R.id.navigation_drawer).getView();
        // The drawer ends at the feedback entry: its count is feedback's position plus one, with
        // no developer entry after it.
        assertEquals(Section.SEND_FEEDBACK.drawerPosition + 1, drawer.getAdapter().getCount());
    }

    @Test
    public void theDeveloperSectionBehindTheCheckSetsItsOptionsAndOpensTheDiagnostics() {
        Application app = RuntimeEnvironment.getApplication();
        MainActivity main = LiveLinkTestApp.startMain(app).get();
        BaseFragment about = (BaseFragment) LiveLinkTestApp.openSection(main, Section.ABOUT);
        // The event that a right password would post.
        about.bus.post(new NavigationDrawerFragment.ShowDeveloperOptionEvent());
        // Posting this event alone is enough to turn developer mode on.
        assertTrue(LiveLinkPreferences.getDeveloperMode(app));
        DeveloperFragment developer = (DeveloperFragment) LiveLinkTestApp.openSection(main, Section.DEVELOPER);
        View view = developer.getView();

        ((Spinner) view.findViewById(R.id.lpp_type_spinner)).setSelection(LPPType.STAGING.ordinal());
        LiveLinkTestApp.idle();
        assertEquals(LPPType.STAGING, LPPType.fromPreferences(app));

        // Registered only around the two clicks, so exactly their events are counted: one per
        // checkbox, two in all.
        developer.bus.register(this);
        ((CheckBox) view.findViewById(R.id.use_web_view_for_coins)).performClick();
        assertTrue(LiveLinkPreferences.useWebViewForCoins(app));
        ((CheckBox) view.findViewById(R.id.swap_web_page_for_print)).performClick();
        assertTrue(LiveLinkPreferences.shouldSwapWebpageForPrintAction(app));
        developer.bus.unregister(this);
        assertEquals(2, coinChanges.size());

        view.findViewById(R.id.open_diagnostics).performClick();
        DiagnosticsActivity diagnostics = LiveLinkTestApp.follow(main, DiagnosticsActivity.class).get();
        // The diagnostics screen hosts its list in a DiagnosticsFragment placed in its container.
        assertTrue(diagnostics.getFragmentManager().findFragmentById(R.id.container) instanceof DiagnosticsFragment);
    }
}
