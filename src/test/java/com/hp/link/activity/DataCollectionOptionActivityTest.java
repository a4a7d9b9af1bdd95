package com.hp.link.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.widget.CheckBox;
import android.widget.TextView;

import com.google.analytics.tracking.android.GoogleAnalytics;
import com.google.analytics.tracking.android.Tracker;
import com.hp.link.LiveLinkTestApp;
import com.hp.link.R;
import com.hp.link.analytics.GA;
import com.hp.link.navigation.Section;
import com.hp.link.preference.LiveLinkPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * Until the data collection choice is made analytics is off and the choice is asked for, with a
 * notice that links to the privacy page; the choice is stored, and the analytics opt-out follows it and its later changes in the settings.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = LiveLinkTestApp.class)
public class DataCollectionOptionActivityTest {

    private static CheckBox dataCollectionSetting(MainActivity main) {
        return (CheckBox) LiveLinkTestApp.openSection(main, Section.SETTINGS).getView().findViewById(R.id.data_collection_accepted);
    }

    @Test
    public void choiceIsRequiredStoredAndAnalyticsFollowsIt() {
        Application app = RuntimeEnvironment.getApplication();
        GoogleAnalytics analytics = GoogleAnalytics.getInstance(app);
        Tracker tracker = analytics.getTracker("UA-00000000-0");

        // The main screen opened by a link before any choice: analytics is off, as the settings
        // show, and the choice is asked for.
        MainActivity linked = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(analytics.getAppOptOut());
        DataCollectionOptionActivity option = LiveLinkTestApp.follow(linked, DataCollectionOptionActivity.class).get();
        assertFalse(dataCollectionSetting(linked).isChecked());

        // The notice says what is collected and links to the privacy page of the help site.
        TextView notice = (TextView) option.findViewById(R.id.data_collection_privacy_links);
        URLSpan[] links = ((Spanned) notice.getText()).getSpans(0, notice.length(), URLSpan.class);
        assertTrue(notice.getText().toString().startsWith("When you agree, the app sends usage analytics"));
        assertTrue(notice.getMovementMethod() instanceof LinkMovementMethod);
        links[0].onClick(notice);
        assertEquals("https://help.example/privacy", shadowOf(option).getNextStartedActivity().getDataString());

        CheckBox accept = (CheckBox) option.findViewById(R.id.data_collection_checkbox);
        assertFalse(accept.isChecked());
        assertEquals(app.getString(R.string.action_continue), ((TextView) option.findViewById(R.id.data_collection_button)).getText());
        option.onBackPressed();
        assertFalse("the choice is required", option.isFinishing());

        accept.performClick();
        option.findViewById(R.id.data_collection_button).performClick();
        assertTrue(option.isFinishing());
        assertFalse(LiveLinkPreferences.shouldShowDataCollection(app));
        assertTrue(LiveLinkPreferences.hasUserAcceptedDataCollection(app));
        MainActivity main = LiveLinkTestApp.follow(option, MainActivity.class).get();
        assertFalse(analytics.getAppOptOut());
        int hits = tracker.getHits().size();
        new GA().sendScreenHit(main, "Viewer");
        assertEquals(hits + 1, tracker.getHits().size());

        // Withdrawn in the settings: analytics is off and records nothing.
        CheckBox setting = dataCollectionSetting(main);
        assertTrue(setting.isChecked());
        setting.performClick();
        assertFalse(LiveLinkPreferences.hasUserAcceptedDataCollection(app));
        assertTrue(analytics.getAppOptOut());
        hits = tracker.getHits().size();
        new GA().sendScreenHit(main, "Viewer");
        assertEquals(hits, tracker.getHits().size());
    }
}
