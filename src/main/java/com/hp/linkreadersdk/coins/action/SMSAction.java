/*
 * Opens a send-SMS screen for a coin's payoff. performAction builds the intent from the full
 * payoff data, not just a number. It confirms that some activity resolves the intent and starts it
 * from the hosting Activity. The constructor registers the action with the Otto bus.
 */
package com.hp.linkreadersdk.coins.action;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import com.hp.link.coins.error.CoinError;
import com.hp.link.coins.payoff.PayoffAction;
import com.hp.linkreadersdk.resolver.factories.SMSIntentFactory;
import com.squareup.otto.Bus;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

public class SMSAction extends CoinAction {

    public static String TAG = SMSAction.class.getSimpleName();

    @Inject
    Bus bus;

    @Inject
    SMSIntentFactory intentFactory;

    public SMSAction(PayoffAction payoffAction, Activity context) {
        super(payoffAction, context);
        bus.register(this);
    }

    @Override
    protected void performAction() throws CoinError.CoinUnexpectedError {
        Intent intent = intentFactory.createSMSSendIntent(payoffAction.getData());
        final PackageManager packageManager = getContext().getPackageManager();
        List<ResolveInfo> list = new ArrayList<>(packageManager.queryIntentActivities(intent, 0));

        // If no installed app can send SMS the list is empty, and the payoff fails with CoinError
        // instead of reaching startActivity.
        if (list.size() == 0)
            throw CoinError.coinUnexpectedError(payoffAction);

        getContext().startActivity(intent);
    }

}
