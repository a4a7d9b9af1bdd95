package com.hp.linkreadersdk.payoff;

/**
 * Reported to the callbacks when resolved data could not be turned into a payoff.
 */
public class PayoffError extends Exception {

    public enum ErrorCode {
        UNSUPPORTED_TYPE,
        INVALID_PAYOFF,
        UNEXPECTED
    }

    private final ErrorCode errorCode;

    public PayoffError(ErrorCode errorCode) {
        super(errorCode.toString());
        this.errorCode = errorCode;
    }

    public ErrorCode getErrorCode() {
        return errorCode;
    }
}
