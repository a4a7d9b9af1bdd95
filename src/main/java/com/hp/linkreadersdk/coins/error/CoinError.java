package com.hp.linkreadersdk.coins.error;

import com.hp.linkreadersdk.coins.payoff.PayoffAction;

/**
 * Failure of a coin action. Extends Throwable directly, so every subtype is checked and a catch of
 * Exception does not catch it. Instances come only from the static factories.
 */
public class CoinError extends Throwable {

    public static CoinNetworkError coinNetworkError(PayoffAction action) {
        return new CoinNetworkError(action);
    }

    public static CoinNetworkError coinNetworkError(String payoffString) {
        return new CoinNetworkError(payoffString);
    }

    public static CoinUnexpectedError coinUnexpectedError(PayoffAction action) {
        return new CoinUnexpectedError(action);
    }

    public static CoinUnexpectedError coinUnexpectedError(String payoffString) {
        return new CoinUnexpectedError(payoffString);
    }

    public static CoinNoTelephonyError coinNoTelephonyError(PayoffAction action) {
        return new CoinNoTelephonyError(action);
    }

    public static CoinNoTelephonyError coinNoTelephonyError(String payoffString) {
        return new CoinNoTelephonyError(payoffString);
    }

    private CoinError(PayoffAction action) {
        super("Could not perform action for " + action);
    }

    private CoinError(String payoffString) {
        super(payoffString);
    }

    public static final class CoinNetworkError extends CoinError {
        private CoinNetworkError(PayoffAction action) {
            super(action);
        }

        private CoinNetworkError(String payoffString) {
            super(payoffString);
        }
    }

    public static final class CoinUnexpectedError extends CoinError {
        private CoinUnexpectedError(PayoffAction action) {
            super(action);
        }

        private CoinUnexpectedError(String payoffString) {
            super(payoffString);
        }
    }

    public static final class CoinNoTelephonyError extends CoinError {
        private CoinNoTelephonyError(PayoffAction action) {
            super(action);
        }

        private CoinNoTelephonyError(String payoffString) {
            super(payoffString);
        }
    }

    /**
     * Bus events that carry an error to the screen showing the coins.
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
