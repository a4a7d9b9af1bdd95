/*
 * Starts a phone call to the payoff's number, but only after confirming that telephony is
 * available on the device.
 */
package com.hp.link.coins.action;

import android.app.Activity;
import android.content.Intent;

import com.hp.link.analytics.CoinsExperienceEvent;
import com.hp.link.coins.error.CoinError;
import com.hp.link.coins.payoff.PayoffAction;
import com.hp.link.utils.PhoneIntentFactory;
import com.hp.link.utils.TelephonyState;
import com.squareup.otto.Bus;

import javax.inject.Inject;

public class PhoneAction extends CoinAction {

    public static String TAG = "PhoneAction";

    @Inject
    PhoneIntentFactory intentFactory;

    @Inject
    TelephonyState telephonyState;

    @Inject
    Bus bus;

    public PhoneAction(PayoffAction payoff, Activity context) {
        super(payoff, context);
        bus.register(this);
    }

    @Override
    protected void performAction() throws CoinError.CoinNoTelephonyError {

        // Checking first gives a device without telephony a no-telephony coin error before any
        // intent is built, and CoinAction.perform rethrows that error unchanged.
        if (!telephonyState.isTelephonyServiceAvailable()) {
            throw CoinError.coinNoTelephonyError(payoffAction);
        }

        Intent intent = intentFactory.createPhoneIntent(payoffAction.getData().getNumber());

        // No handling activity is looked up here, unlike in the email and calendar actions; a
        // failure is mapped in CoinAction.perform by the payoff's label.
        getContext().startActivity(intent);
    }

    @Override
    protected String getCoinsExperienceLabel() {
        return CoinsExperienceEvent.PHONE_NUMBER.label;
    }
}
