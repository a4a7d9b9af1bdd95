package com.hp.link.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;

import com.hp.link.R;

/**
 * Static help screen listing what can be scanned. Analytics comes from BaseFragment.
 */
public class WhatCanIScanFragment extends BaseFragment {

    private static final String SCREEN_NAME = "What can I scan";

    @Override
    public void onStart() {
        super.onStart();

        // Sends a screen hit on every start, not just on first creation.
        analytics.sendScreenHit(getActivity(), SCREEN_NAME);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_what_can_i_scan, container, false);

        ButterKnife.inject(this, rootView);

        return rootView;
    }
}
