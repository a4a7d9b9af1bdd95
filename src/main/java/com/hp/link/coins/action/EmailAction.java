/*
 * Sends an email built from the payoff's data through another app, and fails with an unexpected
 * coin error when no installed activity accepts the send intent.
 */
package com.hp.link.coins.action;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import com.hp.link.analytics.CoinsExperienceEvent;
import com.hp.link.coins.error.CoinError;
import com.hp.link.coins.payoff.PayoffAction;
import com.hp.link.utils.EmailIntentFactory;
import com.squareup.otto.Bus;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

public class EmailAction extends CoinAction {

    public static String TAG = "EmailAction";

    @Inject
    EmailIntentFactory intentFactory;

    @Inject
    Bus bus;

    public EmailAction(PayoffAction payoff, Activity context) {
        super(payoff, context);
        // bus is set here because the CoinAction constructor injects this instance before this
        // body runs.
        bus.register(this);
    }

    @Override
    protected void performAction() throws CoinError.CoinUnexpectedError {

        Intent intent = intentFactory.createSendIntentForActionData(payoffAction.getData());
        List<ResolveInfo> activities = new ArrayList<>(getContext().getPackageManager().queryIntentActivities(intent, 0));
        // For example, a device with no email client returns zero matches, so the error is thrown
        // and startActivity is never reached.
        if(activities.size() == 0){
            throw CoinError.coinUnexpectedError(payoffAction);

        }
        getContext().startActivity(intent);

    }

    @Override
    protected String getCoinsExperienceLabel() {
        return CoinsExperienceEvent.EMAIL.label;
    }
}
