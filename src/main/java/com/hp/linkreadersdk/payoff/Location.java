package com.hp.linkreadersdk.payoff;

/**
 * Payoff carrying a geographic position.
 */
public interface Location extends Payoff {

    double getLatitude();

    double getLongitude();

    double getAltitude();
}
