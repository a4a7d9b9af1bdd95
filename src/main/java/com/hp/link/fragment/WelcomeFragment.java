/*
 * Shows the welcome screen from fragment_welcome and reports a Welcome Screen hit to analytics on
 * every start. It uses the analytics field inherited from BaseFragment, which must already be set
 * by the time onStart runs.
 */
package com.hp.link.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;

import com.hp.link.R;

public class WelcomeFragment extends BaseFragment {

    private static final String SCREEN_NAME = "Welcome Screen";

    @Override
    public void onStart() {
        super.onStart();

        analytics.sendScreenHit(getActivity(), SCREEN_NAME);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_welcome, container, false);

        ButterKnife.inject(this, rootView);

        return rootView;
    }
}
