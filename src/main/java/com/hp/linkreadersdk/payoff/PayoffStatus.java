package com.hp.linkreadersdk.payoff;

import java.io.Serializable;

/**
 * Outcome of turning resolved data into a payoff.
 */
public class PayoffStatus {

    public enum StatusCode implements Serializable {
        OK,
        INVALID_PAYOFF,
        UNSUPPORTED_TYPE,
        UNEXPECTED,
        INCOMPLETE_PAYOFF,
        RESOLVER_ERROR
    }
}
