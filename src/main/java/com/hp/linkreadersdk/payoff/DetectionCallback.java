package com.hp.linkreadersdk.payoff;

/**
 * Told about each payoff found, or the error that stopped it.
 */
public interface DetectionCallback {

    void didFindPayoff(Payoff payoff);

    void didFailWithError(Exception error);
}
