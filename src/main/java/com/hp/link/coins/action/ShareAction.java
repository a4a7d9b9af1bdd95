/*
 * Offers the payoff's URL and label for sharing through an app picker. performAction builds a send
 * intent from them and asks the package manager which activities can handle it. It then shows a
 * chooser dialog listing those targets in the activity's fragment manager, tagged with TAG.
 */
package com.hp.link.coins.action;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import com.hp.link.analytics.CoinsExperienceEvent;
import com.hp.link.coins.error.CoinError;
import com.hp.link.coins.payoff.PayoffAction;
import com.hp.link.utils.ChooseApplicationDialogFactory;
import com.hp.linkreadersdk.utils.ShareIntentFactory;
import com.squareup.otto.Bus;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

public class ShareAction extends CoinAction
{
    public static String TAG = ShareAction.class.getSimpleName();

    @Inject
    ShareIntentFactory intentFactory;

    @Inject
    ChooseApplicationDialogFactory dialogFactory;

    @Inject
    Bus bus;

    public ShareAction(PayoffAction action, Activity context)
    {
        super(action, context);
        bus.register(this);
    }

    @Override
    protected void performAction() throws CoinError.CoinUnexpectedError
    {
        Intent intent = intentFactory.createSendIntent(payoffAction.getData().getURL(), payoffAction.getLabel());
        // Flags 0 return every activity matching the send intent, not only those in the default
        // category.
        List<ResolveInfo> candidates = getContext().getPackageManager().queryIntentActivities(intent, 0);
        ArrayList<ResolveInfo> targets = new ArrayList<>(candidates);
        // No matching activity means there is nothing to share with, so the action fails with an
        // unexpected-error CoinError and shows no empty dialog.
        if (targets.size() == 0)
        {
            throw CoinError.coinUnexpectedError(payoffAction);
        }
        dialogFactory.create(targets, payoffAction.getData().getURL(), payoffAction.getLabel())
                .show(getContext().getFragmentManager(), TAG);
    }

    @Override
    protected String getCoinsExperienceLabel()
    {
        return CoinsExperienceEvent.SHARE.label;
    }
}
