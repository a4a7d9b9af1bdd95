package com.hp.linkreadersdk.presenter;

import android.content.Context;

import com.hp.linkreadersdk.payoff.Payoff;

/**
 * Shows one kind of payoff, usually by starting an activity.
 */
public interface PayoffPresenter<T extends Payoff> {

    void presentPayoff(T payoff, Context context) throws ErrorPresenter.PresentationException;
}
