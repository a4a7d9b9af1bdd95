package com.hp.linkreadersdk.payoff;

/**
 * Payoff carrying a base64 encoded HTML page and the host it belongs to.
 */
public interface Html extends Payoff {

    String getHost();

    String getBase64EncodedHtml();
}
