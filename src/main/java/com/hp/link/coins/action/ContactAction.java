/*
 * Adds a contact from the payoff's vCard data by starting the intent that the contact factory
 * builds from it.
 */
package com.hp.link.coins.action;

import android.app.Activity;
import android.content.Intent;

import com.hp.link.analytics.CoinsExperienceEvent;
import com.hp.link.coins.error.CoinError;
import com.hp.link.coins.payoff.PayoffAction;
import com.hp.link.qrcode.uri.AddContactIntentFactory;

public class ContactAction extends CoinAction {

    AddContactIntentFactory addContactIntentFactory = new AddContactIntentFactory();

    public ContactAction(PayoffAction payoff, Activity context) {
        super(payoff, context);
    }

    @Override
    protected void performAction() throws CoinError.CoinUnexpectedError,
            CoinError.CoinNetworkError {

        Intent intent = addContactIntentFactory.fromUri(payoffAction.getData().getvCard());

        // Any runtime failure here, such as no activity handling the intent, reaches
        // CoinAction.perform, which maps it by the payoff's label.
        getContext().startActivity(intent);
    }

    @Override
    protected String getCoinsExperienceLabel() {
        return CoinsExperienceEvent.CONTACT.label;
    }
}
