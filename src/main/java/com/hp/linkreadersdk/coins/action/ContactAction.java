/*
 * Coin action that parses the payoff's vCard text into a ContactPayoff and shows it with the
 * presenter that PayoffPresenterFactory finds for it. Each failure, whether in parsing, casting or
 * presenting, surfaces as a CoinUnexpectedError. Presentation errors are the only case with their
 * own message.
 */
package com.hp.linkreadersdk.coins.action;

import android.app.Activity;

import com.hp.linkreadersdk.payoffs.ContactPayoff;
import com.hp.linkreadersdk.payoffs.VCardPayoffParser;
import com.hp.link.coins.error.CoinError;
import com.hp.link.coins.payoff.PayoffAction;
import com.hp.linkreadersdk.payload.TriggerType;
import com.hp.linkreadersdk.payoff.Payoff;
import com.hp.linkreadersdk.presenter.ErrorPresenter;
import com.hp.linkreadersdk.presenter.PayoffPresenter;
import com.hp.linkreadersdk.presenter.PayoffPresenterFactory;

/**
 * Contact action.
 */
public class ContactAction extends CoinAction {



    public ContactAction(final PayoffAction payoff, final Activity context) {
        super(payoff, context);
    }

    @Override
    protected void performAction() throws CoinError.CoinUnexpectedError, CoinError.CoinNetworkError {
        try{
            // The payoff is tagged as a watermark trigger, unlike the calendar action, which uses
            // QR code.
            Payoff payoff = new VCardPayoffParser().createPayoff(payoffAction.getData().getvCard(), TriggerType.WATERMARK);
            // If the parser returns any other payoff type, this cast throws, and the generic catch
            // turns that into "Contact payoff coin error".
            ContactPayoff contactPayoff = (ContactPayoff) payoff;
            PayoffPresenter<ContactPayoff> presenter = (PayoffPresenter<ContactPayoff>) PayoffPresenterFactory.findPresenterForPayoff(payoff).get();
            presenter.presentPayoff(contactPayoff, getContext());
        }catch (ErrorPresenter.PresentationException exception) {
            throw CoinError.coinUnexpectedError("Contact payoff presentation error");
        } catch (Exception e) {
            throw CoinError.coinUnexpectedError("Contact payoff coin error");
        }
    }
}
