package com.hp.link.activity;

import android.app.Activity;
import android.os.Bundle;

import com.hp.link.LiveLinkApp;
import com.squareup.otto.Bus;

import javax.inject.Inject;

/**
 * Base of the main screen: injects it from the app graph and sets up its action bar. It stays on
 * the bus from creation to destruction, so that events posted while another screen is in front
 * (such as a payoff's orientation) still reach it.
 */
public abstract class BaseMainActivity extends Activity {

    @Inject
    Bus bus;

    protected LiveLinkApp app;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        app = (LiveLinkApp) getApplication();
        app.getObjectGraph().inject(this);
        new ActionBarSetup().setupActionBar(this, getActionBarTitle());
        bus.register(this);
    }

    @Override
    protected void onDestroy() {
        bus.unregister(this);
        super.onDestroy();
    }

    /**
     * String resource of the title shown in the action bar.
     */
    protected abstract int getActionBarTitle();
}
