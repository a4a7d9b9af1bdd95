package com.hp.linkreadersdk.payoff;

/**
 * Payoff shown as a layout of content and actions.
 */
public interface Layout extends Payoff {

    Number getVersion();
}
