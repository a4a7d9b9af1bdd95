/*
 * Shares a coin's payoff URL through an app the user picks. performAction builds a send intent
 * from the payoff URL and label and lists the activities that can handle it. Instead of starting
 * the intent directly, it shows a chooser dialog built from that list. The constructor registers
 * the action with the Otto bus.
 */
package com.hp.linkreadersdk.coins.action;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.support.v7.app.AppCompatActivity;

import com.hp.link.coins.error.CoinError;
import com.hp.link.coins.payoff.PayoffAction;
import com.hp.linkreadersdk.utils.ChooseApplicationDialogFactory;
import com.hp.linkreadersdk.utils.ShareIntentFactory;
import com.squareup.otto.Bus;

import java.util.ArrayList;

import javax.inject.Inject;

public class ShareAction extends CoinAction {


    public static String TAG = ShareAction.class.getSimpleName();

    @Inject
    ShareIntentFactory intentFactory;
    @Inject
    ChooseApplicationDialogFactory dialogFactory;

    @Inject
    Bus bus;

    public ShareAction(PayoffAction payoffAction, Activity context) {
        super(payoffAction, context);
        bus.register(this);
    }

    @Override
    protected void performAction() throws CoinError.CoinUnexpectedError {
        // The intent here only serves to discover capable apps; the dialog below gets the URL and
        // label again to build its own share.
        Intent shareIntet = intentFactory.createSendIntent(payoffAction.getData().getURL(), payoffAction.getLabel());

        final PackageManager packageManager = getContext().getPackageManager();
        ArrayList<ResolveInfo> list = new ArrayList<>(packageManager.queryIntentActivities( shareIntet, 0));

        // With no app able to receive a share, the payoff fails with CoinError and no dialog is
        // shown.
        if(list.size()==0)
            throw CoinError.coinUnexpectedError(payoffAction);

        // The cast requires the hosting context to be an AppCompatActivity, because the dialog is
        // shown through its support fragment manager with TAG as the fragment tag.
        dialogFactory.create(list, payoffAction.getData().getURL(), payoffAction.getLabel())
                .show(((AppCompatActivity)getContext()).getSupportFragmentManager(), TAG);


    }


}
