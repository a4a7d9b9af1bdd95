package com.hp.linkreadersdk.payoff;

/**
 * Payoff of a secure QR code: the key and recipe to check the label and where to resolve it.
 */
public interface SQRPayoff extends Payoff {

    String getPublicKey();

    String getRecipe();

    String getSqrResolverUrl();

    String getTriggerId();

    void setTriggerId(String triggerId);
}
