/*
 * Runs a single payoff action, reports it to analytics, and turns its failures into coin errors.
 * Subclasses supply performAction and a label. perform logs the label, runs the action, rethrows a
 * CoinError unchanged, and maps any other throwable to a no-telephony or unexpected error. The
 * activity is held by a weak reference that setContext can replace, so a reused action launches
 * from the current activity.
 */
package com.hp.link.coins.action;

import android.app.Activity;

import com.hp.link.LiveLinkApp;
import com.hp.link.analytics.AnalyticsEvent;
import com.hp.link.analytics.CoinsExperienceEvent;
import com.hp.link.analytics.GA;
import com.hp.link.coins.error.CoinError;
import com.hp.link.coins.payoff.PayoffAction;

import java.lang.ref.WeakReference;

import javax.inject.Inject;

import timber.log.Timber;

/**
 * Base class for coin actions.
 */
abstract public class CoinAction {

    protected final PayoffAction payoffAction;

    @Inject protected GA analytics;

    private WeakReference<Activity> context;

    public CoinAction(PayoffAction payoffAction, Activity context) {
        this.payoffAction = payoffAction;
        this.context = new WeakReference<>(context);
        ((LiveLinkApp) context.getApplicationContext()).getObjectGraph().inject(this);
    }

    public final void perform(boolean isFirstExample) throws CoinError {
        logOnAnalytics(isFirstExample);

        try {
            performAction();
        } catch (Throwable throwable) {
            if (throwable instanceof CoinError) {
                throw (CoinError) throwable;
            } else {
                Timber.e(throwable, "While performing coin action");
                // Only the payoff's own label decides the mapping: an SMS or phone label yields a
                // no-telephony error, and anything else yields an unexpected error.
                if (payoffAction.getLabel().equals(CoinsExperienceEvent.SMS.label) ||
                    payoffAction.getLabel().equals(CoinsExperienceEvent.PHONE_NUMBER.label)) {
                    throw CoinError.coinNoTelephonyError(payoffAction);
                }

                throw CoinError.coinUnexpectedError(payoffAction);
            }

        }
    }

    private void logOnAnalytics(boolean isFirstExample) {
        // A first example sends two events, first-experience and then experience; later ones send
        // only the experience event, each with the subclass label.
        if (isFirstExample) {

            analytics.sendEvent(this.context.get(),
                    AnalyticsEvent.COINS_FIRST_EXPERIENCE, getCoinsExperienceLabel());

            analytics.sendEvent(this.context.get(),
                    AnalyticsEvent.COINS_EXPERIENCE, getCoinsExperienceLabel());


        } else {

            analytics.sendEvent(this.context.get(),
                    AnalyticsEvent.COINS_EXPERIENCE, getCoinsExperienceLabel());
        }
    }

    protected abstract void performAction() throws CoinError.CoinUnexpectedError,
            CoinError.CoinNetworkError,
            CoinError.CoinNoTelephonyError;


    /**
     * Let each type of action provide a different Experience label
     * */
    protected abstract String getCoinsExperienceLabel();

    public void setContext(Activity context) {
        this.context = new WeakReference<>(context);
    }

    public Activity getContext() {
        return this.context.get();
    }
}
