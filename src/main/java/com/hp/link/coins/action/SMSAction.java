/*
 * Sends the payoff data as a text message. performAction checks for telephony, asks the injected
 * factory for a send intent built from the payoff data, and starts it from the activity given to
 * the constructor. Without telephony it throws a no-telephony CoinError and starts nothing.
 */
package com.hp.link.coins.action;

import android.app.Activity;
import android.content.Intent;

import com.hp.link.analytics.CoinsExperienceEvent;
import com.hp.link.coins.error.CoinError;
import com.hp.link.coins.payoff.PayoffAction;
import com.hp.link.utils.SMSIntentFactory;
import com.hp.link.utils.TelephonyState;
import com.squareup.otto.Bus;

import javax.inject.Inject;

public class SMSAction extends CoinAction
{
    public static String TAG = SMSAction.class.getSimpleName();

    @Inject
    SMSIntentFactory intentFactory;

    @Inject
    Bus bus;

    @Inject
    TelephonyState telephonyState;

    public SMSAction(PayoffAction action, Activity context)
    {
        super(action, context);
        // bus is read right after super(...) returns, so the injected fields must already be set
        // at that point.
        bus.register(this);
    }

    @Override
    protected void performAction() throws CoinError.CoinNoTelephonyError
    {
        if (!telephonyState.isTelephonyServiceAvailable())
        {
            throw CoinError.coinNoTelephonyError(payoffAction);
        }
        Intent intent = intentFactory.createSMSSendIntent(payoffAction.getData());
        getContext().startActivity(intent);
    }

    @Override protected String getCoinsExperienceLabel()
    {
        return CoinsExperienceEvent.SMS.label;
    }
}
