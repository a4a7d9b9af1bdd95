package com.hp.link.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.hp.link.R;

/**
 * The bottom of the welcome pages: its button calls WelcomeActivity.welcomeGetStarted.
 */
public class GetStartedFragment extends BaseFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_get_started, container, false);
    }
}
