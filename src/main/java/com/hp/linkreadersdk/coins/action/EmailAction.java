/*
 * Coin action that opens a mail composer prefilled with the payoff's recipient, subject and
 * message. It builds the intent through EmailPayoffPresenter, checks that at least one activity
 * can handle it, and only then starts it.
 */
package com.hp.linkreadersdk.coins.action;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import com.hp.link.coins.error.CoinError;
import com.hp.link.coins.payoff.PayoffAction;
import com.hp.linkreadersdk.presenter.PayoffPresenterFactory;
import com.squareup.otto.Bus;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

/**
 * Email action
 */
public class EmailAction extends CoinAction {


    /**
     * Standard MIME type for an email message, set as the intent's type so that mail apps match
     * it.
     */
    public static final String EMAIL_TYPE = "message/rfc822";
    public static String TAG = "EmailAction";

    @Inject
    Bus bus;

    public EmailAction(PayoffAction payoffAction, Activity activity) {
        super(payoffAction, activity);
        bus.register(this);
    }

    @Override
    protected void performAction() throws CoinError.CoinUnexpectedError {

        PayoffAction.ActionData data = payoffAction.getData();
        Intent emailIntent = PayoffPresenterFactory.EmailPayoffPresenter.createEmailIntent(data.getTo(), data.getSubject(), data.getMessage(), EMAIL_TYPE);

        // Querying first avoids the ActivityNotFoundException that startActivity throws when
        // nothing can handle the intent. The empty case becomes a CoinUnexpectedError carrying the
        // payoff action instead.
        List<ResolveInfo> pendingIntentlist = new ArrayList<>(getContext().getPackageManager().queryIntentActivities(emailIntent, 0));
        if(pendingIntentlist.size() == 0)
            throw CoinError.coinUnexpectedError(payoffAction);

        getContext().startActivity(emailIntent);

    }
}
