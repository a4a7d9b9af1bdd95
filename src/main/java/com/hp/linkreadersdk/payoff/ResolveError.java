package com.hp.linkreadersdk.payoff;

import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.io.IOException;

/**
 * Reported to the callbacks when a payload could not be resolved. It holds the HTTP status code
 * of the resolver's answer, or the exception that stopped the request (code 0).
 */
public class ResolveError extends Exception {

    public enum ErrorCode {
        NETWORK_ERROR,
        LINK_NO_LONGER_ACTIVE,
        LINK_OUT_OF_RANGE,
        HTTP_ERROR,
        UNEXPECTED,
        NETWORK_TIMEOUT
    }

    private final int code;

    public ResolveError(int code) {
        super("Resolver answered " + code);
        this.code = code;
    }

    public ResolveError(Exception cause) {
        super(cause);
        this.code = 0;
    }

    /**
     * HTTP status code of the resolver's answer; 0 when no answer came.
     */
    public int getCode() {
        return code;
    }

    /**
     * 404: the trigger id is not one the resolver knows; 410: the link was withdrawn.
     */
    public ErrorCode getErrorFromStatusCode() {
        if (code == 0) {
            Throwable cause = getCause();
            if (cause instanceof SocketTimeoutException) {
                return ErrorCode.NETWORK_TIMEOUT;
            }
            if (cause instanceof UnknownHostException || cause instanceof IOException) {
                return ErrorCode.NETWORK_ERROR;
            }
            return ErrorCode.UNEXPECTED;
        }
        switch (code) {
            case 404:
                return ErrorCode.LINK_OUT_OF_RANGE;
            case 410:
                return ErrorCode.LINK_NO_LONGER_ACTIVE;
            default:
                return ErrorCode.HTTP_ERROR;
        }
    }
}
