package com.hp.linkreadersdk.coins.action;

import android.app.Activity;

import com.hp.linkreadersdk.Injector;
import com.hp.link.coins.error.CoinError;
import com.hp.link.coins.payoff.PayoffAction;
import com.hp.linkreadersdk.utils.Log;

import java.lang.ref.WeakReference;

/**
 * Base class for coin actions.
 */
public abstract class CoinAction {

    private static final String TAG = CoinAction.class.getSimpleName();

    protected final PayoffAction payoffAction;

    /**
     * A weak reference lets a cached action outlive its Activity without keeping it alive.
     */
    private WeakReference<Activity> context;

    /**
     * Injects the subclass's fields through the SDK graph, so they can be used right after super().
     */
    public CoinAction(PayoffAction payoffAction, Activity context) {
        this.payoffAction = payoffAction;
        this.context = new WeakReference<>(context);
        Injector.getObjectGraph().inject(this);
    }

    /**
     * A CoinError from the action reaches the caller as it is; any other failure becomes an
     * unexpected coin error.
     */
    public final void perform(boolean userClick) throws CoinError {
        try {
            performAction();
        } catch (Throwable throwable) {
            if (throwable instanceof CoinError) {
                throw (CoinError) throwable;
            }
            Log.w(TAG, "While performing coin action, user click: " + userClick, throwable);
            throw CoinError.coinUnexpectedError(payoffAction);
        }
    }

    protected abstract void performAction() throws CoinError.CoinUnexpectedError,
            CoinError.CoinNetworkError,
            CoinError.CoinNoTelephonyError;

    public void setContext(Activity context) {
        this.context = new WeakReference<>(context);
    }

    public Activity getContext() {
        return this.context.get();
    }
}
