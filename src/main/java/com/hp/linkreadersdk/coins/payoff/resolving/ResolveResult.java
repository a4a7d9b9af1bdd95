package com.hp.linkreadersdk.coins.payoff.resolving;

import com.hp.linkreadersdk.resolver.ResolveStatus;

/**
 * Outcome of one resolve: its status, the HTTP code (0 when none) and the data received.
 */
public class ResolveResult {

    private final ResolveStatus.StatusCode status;
    private final String data;
    private final int code;

    public ResolveResult(ResolveStatus.StatusCode status, String data) {
        this(status, data, 0);
    }

    public ResolveResult(ResolveStatus.StatusCode status, String data, int code) {
        this.status = status;
        this.data = data;
        this.code = code;
    }

    public ResolveStatus.StatusCode getStatus() {
        return status;
    }

    public int getCode() {
        return code;
    }

    public String getData() {
        return data;
    }
}
