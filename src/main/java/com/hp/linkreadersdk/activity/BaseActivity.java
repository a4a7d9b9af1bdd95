/*
 * Abstract activity base that, on creation, injects its Bus from the shared object graph and sets
 * up the support action bar. That setup is a standard up-enabled bar whose title uses a bold
 * typeface at a fixed size. The activity stays registered on the bus only between onResume and
 * onPause. Subclasses can also read the partial scan entry that the launching intent may carry.
 */
package com.hp.linkreadersdk.activity;

import android.content.res.Resources;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import com.hp.linkreadersdk.Injector;
import com.hp.linkreadersdk.Typefaces;
import com.hp.linkreadersdk.scan.ScanEntry;
import com.hp.linkreadersdk.utils.Log;
import com.squareup.otto.Bus;

import javax.inject.Inject;

/**
 * Base class for all Link Reader activities.
 */
public abstract class BaseActivity extends AppCompatActivity {

    /**
     * Applied with COMPLEX_UNIT_SP, so the title follows the user's font-scale setting.
     */
    public static final float ACTION_BAR_TITLE_SIZE_SP = 18.0f;
    public static final String ACTION_BAR_TITLE_TYPEFACE = "roboto_bold";

    @Inject
    public Bus bus;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injection has to happen here, before onResume, because onResume registers with bus and
        // would otherwise dereference a null field.
        Injector.getObjectGraph().inject(this);
        setupActionBar();
    }

    /**
     * Returns a scan entry that was set when the activity was created.
     * A starting scan entry could have already containing some information about the trigger, including the id.
     *
     * @return scan entry.
     */
    public ScanEntry getStartingScanEntry() {
        // Returns null when the starting intent has no extra under this key.
        return getIntent().getParcelableExtra("PARTIAL_SCAN_ENTRY");
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registering here and unregistering in onPause keeps bus events to the foreground period.
        // The two calls must stay paired, or the activity would remain subscribed after it pauses.
        bus.register(this);
    }

    @Override
    public void onPause() {
        // Unregisters before calling super.onPause, so no bus event is delivered while the
        // activity is in the middle of pausing.
        bus.unregister(this);
        super.onPause();
    }

    protected void setupActionBar() {
        final ActionBar actionBar = getSupportActionBar();
        // Nothing is configured when the window has no action bar.
        if (actionBar != null) {
            configureActionBarParameters(actionBar);
            configureActionBarTitleTextView(actionBar);
        }
    }

    protected void configureActionBarTitleTextView(ActionBar actionBar) {
        // Looks up the platform's own action_bar_title view by resource name. When no such view is
        // found, only a warning is logged and the title keeps its default style.
        int actioBartitleId = Resources.getSystem().getIdentifier("action_bar_title", "id", "android");
        View actionTitle = findViewById(actioBartitleId);
        if (actionTitle != null) {
            // The cast assumes the view found under that id is a TextView.
            TextView actionBarTitleTextView = (TextView) actionTitle;
            actionBarTitleTextView.setTypeface(Typefaces.getTypeface(ACTION_BAR_TITLE_TYPEFACE, this));
            actionBarTitleTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, ACTION_BAR_TITLE_SIZE_SP);
        } else {
            Log.w("LIVELINK_SDK", "Could not set ActionBar title typeface and size", null);
        }
    }

    protected void configureActionBarParameters(ActionBar actionBar) {
        actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setDisplayShowHomeEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);
    }
}
