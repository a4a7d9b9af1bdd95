/*
 * Payoff that carries a URL and an external flag.
 */
package com.hp.linkreadersdk.payoff;

public interface Web extends Payoff {

    String getUrl();

    Boolean isExternal();
}
