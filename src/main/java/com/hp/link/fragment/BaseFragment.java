package com.hp.link.fragment;

import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;

import com.hp.link.LiveLinkApp;
import com.hp.link.analytics.GA;
import com.squareup.otto.Bus;

import javax.inject.Inject;

/**
 * Base of the app's fragments: injects the fragment from the app graph and keeps it on the bus from
 * creation to destruction.
 */
public abstract class BaseFragment extends Fragment {

    @Inject
    protected GA analytics;

    @Inject
    protected Bus bus;

    @Inject
    protected Context context;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ((LiveLinkApp) getActivity().getApplication()).getObjectGraph().inject(this);
        bus.register(this);
    }

    @Override
    public void onDestroy() {
        bus.unregister(this);
        super.onDestroy();
    }
}
