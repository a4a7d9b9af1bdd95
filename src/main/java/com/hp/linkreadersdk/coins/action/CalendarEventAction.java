/*
 * Coin action that turns the payoff's vCalendar data into a payoff through PayoffFactory and shows
 * it with the injected presenter. Any failure in building or presenting it is reported as one
 * CoinUnexpectedError.
 */
package com.hp.linkreadersdk.coins.action;

import android.app.Activity;

import com.hp.linkreadersdk.Presenter;
import com.hp.linkreadersdk.payoffs.PayoffFactory;
import com.hp.link.coins.error.CoinError;
import com.hp.link.coins.payoff.PayoffAction;
import com.hp.linkreadersdk.payload.TriggerType;
import com.hp.linkreadersdk.payoff.Payoff;
import com.squareup.otto.Bus;

import javax.inject.Inject;

/**
 * Calendar action
 */
public class CalendarEventAction extends CoinAction {

    public static String TAG = "CalendarAction";

    @Inject
    Presenter presenter;

    @Inject
    Bus bus;

    public CalendarEventAction(PayoffAction payoffAction, Activity activity) {
        super(payoffAction, activity);
        bus.register(this);
    }

    @Override
    protected void performAction() throws CoinError.CoinUnexpectedError {
        try {
            // The data is always tagged as a QR code trigger, whatever the coin came from.
            Payoff payoff = PayoffFactory.getInstance().payoffForData(payoffAction.getData().getvCalendar(), TriggerType.QRCODE);
            presenter.presentPayoff(payoff, getContext());
        } catch (Exception e) {
            // The caught exception is dropped; only this fixed message reaches the caller.
            throw CoinError.coinUnexpectedError("Error on calendar coin presentation");
        }
    }
}
