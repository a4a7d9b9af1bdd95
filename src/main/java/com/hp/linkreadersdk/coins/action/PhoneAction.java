/*
 * Places a phone call for a coin's payoff. performAction builds a phone intent from the payoff
 * data's number and checks that at least one installed activity can handle it. It then starts that
 * intent from the hosting Activity. The constructor registers the action with the Otto bus so it
 * can receive bus events.
 */
package com.hp.linkreadersdk.coins.action;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import com.hp.link.coins.error.CoinError;
import com.hp.link.coins.payoff.PayoffAction;
import com.hp.linkreadersdk.resolver.factories.PhoneIntentFactory;
import com.squareup.otto.Bus;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

public class PhoneAction extends CoinAction{


    public static String TAG = PhoneAction.class.getSimpleName();

    @Inject
    PhoneIntentFactory intentFactory;

    @Inject
    Bus bus;

    public PhoneAction(PayoffAction payoffAction, Activity context) {
        super(payoffAction, context);
        bus.register(this);
    }

    @Override
    protected void performAction() throws CoinError.CoinUnexpectedError{
        Intent callIntent = intentFactory.createPhoneIntent(payoffAction.getData().getNumber());
        final PackageManager packageManager = getContext().getPackageManager();
        List<ResolveInfo> list = new ArrayList<>(packageManager.queryIntentActivities(callIntent,0));

        // An empty list, for example on a device with no dialer, is reported as a CoinError for
        // this payoff instead of letting startActivity fail with no handler.
        if(list.size()==0)
            throw CoinError.coinUnexpectedError(payoffAction);
        getContext().startActivity(callIntent);
    }


}
