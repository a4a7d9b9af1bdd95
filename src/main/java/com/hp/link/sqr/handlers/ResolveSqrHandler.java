/*
 * Callback pair through which doResolveSqr reports a resolved payoff or a failure.
 */
package com.hp.link.sqr.handlers;

import com.hp.linkreadersdk.payoff.Payoff;

public interface ResolveSqrHandler {

    void onSuccess(final Payoff payoff);

    void onFailure();
}
