package com.hp.link.activity;

import android.app.Activity;
import android.os.Bundle;

import com.hp.link.LiveLinkApp;
import com.squareup.otto.Bus;

import javax.inject.Inject;

/**
 * Base of the app's screens: injects the activity from the app graph, sets up its action bar and
 * keeps it on the bus while it is in the foreground.
 */
public abstract class BaseActivity extends Activity {

    @Inject
    Bus bus;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ((LiveLinkApp) getApplication()).getObjectGraph().inject(this);
        new ActionBarSetup().setupActionBar(this, getActionBarTitle());
    }

    @Override
    protected void onResume() {
        super.onResume();
        bus.register(this);
    }

    @Override
    protected void onPause() {
        bus.unregister(this);
        super.onPause();
    }

    /**
     * String resource of the title shown in the action bar.
     */
    protected abstract int getActionBarTitle();
}
