/*
 * Defines a checked error type for payoff actions in three kinds (network, unexpected and
 * no-telephony), plus an immutable event holder for each kind. Every constructor is private, so
 * instances come only from the static factories, and no class outside this one can extend
 * CoinError. Each kind is built either from a PayoffAction or from a string. The PayoffAction form
 * gives the message "Could not perform action for " followed by the action's toString. The string
 * form uses the string as the message unchanged.
 */
package com.hp.link.coins.error;

import com.hp.link.coins.payoff.PayoffAction;

/**
 * Extending Throwable directly rather than Exception makes every kind a checked throwable. A catch
 * of Exception does not intercept it, so callers must declare or catch CoinError or a subclass.
 */
public class CoinError extends Throwable {

    public static CoinNetworkError coinNetworkError(PayoffAction action) {
        return new CoinNetworkError(action);
    }

    public static CoinNetworkError coinNetworkError(String payoffString) {
        return new CoinNetworkError(payoffString);
    }

    public static CoinUnexpectedError coinUnexpectedError(String payoffString) {
        return new CoinUnexpectedError(payoffString);
    }

    public static CoinNoTelephonyError coinNoTelephonyError(String payoffString) {
        return new CoinNoTelephonyError(payoffString);
    }

    public static CoinUnexpectedError coinUnexpectedError(PayoffAction action) {
        return new CoinUnexpectedError(action);
    }

    public static CoinNoTelephonyError coinNoTelephonyError(PayoffAction action) {
        return new CoinNoTelephonyError(action);
    }

    /**
     * Take an action with label "Call", version 1 and no other fields set. Its message becomes
     * "Could not perform action for PayoffAction{icon='null', label='Call', type='null',
     * version=1, data=null}". A null action gives a message ending in "for null".
     */
    private CoinError(PayoffAction action) {
        super("Could not perform action for " + action);
    }

    private CoinError(String payoffAction) {
        super(payoffAction);
    }

    public static final class CoinNetworkError extends CoinError {

        private CoinNetworkError(PayoffAction action) {
            super(action);
        }

        private CoinNetworkError(String payoffstring) {
            super(payoffstring);

        }

    }

    public static final class CoinUnexpectedError extends CoinError {
        private CoinUnexpectedError(PayoffAction action) {
            super(action);
        }

        private CoinUnexpectedError(String payoffstring) {
            super(payoffstring);
        }

    }

    public static final class CoinNoTelephonyError extends CoinError {
        private CoinNoTelephonyError(PayoffAction action) {
            super(action);
        }

        private CoinNoTelephonyError(String payoffstring) {
            super(payoffstring);

        }

    }

    /**
     * Holds one network error in a final field set at construction. The other two event classes
     * have the same shape for their own kind.
     */
    public static class CoinNetworkErrorEvent {
        private final CoinNetworkError coinNetworkError;

        public CoinNetworkErrorEvent(CoinNetworkError coinNetworkError) {
            this.coinNetworkError = coinNetworkError;
        }

        public CoinNetworkError getCoinNetworkError() {
            return coinNetworkError;
        }
    }

    public static class CoinUnexpectedErrorEvent {
        private final CoinUnexpectedError coinUnexpectedError;

        public CoinUnexpectedErrorEvent(CoinUnexpectedError coinUnexpectedError) {
            this.coinUnexpectedError = coinUnexpectedError;
        }

        public CoinUnexpectedError getCoinUnexpectedError() {
            return coinUnexpectedError;
        }
    }

    public static class CoinNoTelephonyErrorEvent {

        private final CoinNoTelephonyError coinNoTelephonyError;

        public CoinNoTelephonyErrorEvent(CoinNoTelephonyError coinNoTelephonyError) {
            this.coinNoTelephonyError = coinNoTelephonyError;
        }

        public CoinNoTelephonyError getCoinNoTelephonyError() {
            return coinNoTelephonyError;
        }
    }

}
