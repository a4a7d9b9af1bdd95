/*
 * Decides whether a decoded payoff object is custom data. If it is, wraps its private and public
 * maps, together with its version and the trigger source, in a CustomDataPayoff.
 */
package com.hp.linkreadersdk.payoffs;

import com.hp.linkreadersdk.payload.TriggerType;

/**
 * Payoff parser for custom data payloads
 */
class CustomDataParser implements PayoffHandler {

    @Override
    public boolean canHandle(Object inputData) {
        if (inputData instanceof com.hp.linkreadersdk.coins.payoff.Payoff) {
            com.hp.linkreadersdk.coins.payoff.Payoff payoff = (com.hp.linkreadersdk.coins.payoff.Payoff) inputData;
            // Both maps must be present. createPayoff relies on this, because it reads from
            // getData without a null check.
            if (payoff.getData() != null && payoff.getPublicData() != null) {
                return true;
            }
        }
        return false;
    }

    @Override
    public com.hp.linkreadersdk.payoff.Payoff createPayoff(Object inputData, TriggerType source) throws PayoffParseException2 {
        if (inputData instanceof com.hp.linkreadersdk.coins.payoff.Payoff) {
            com.hp.linkreadersdk.coins.payoff.Payoff payoff = (com.hp.linkreadersdk.coins.payoff.Payoff) inputData;
            // Payoffs carrying a secureLabelUrl are not handled as custom data
            if (payoff.getData().get("secureLabelUrl") == null) {
                    return new CustomDataPayoff(payoff.getData(), payoff.getPublicData(), source, payoff.getVersion());
            }
        }
        // Reached for other input types, or when the data holds a secureLabelUrl entry.
        return null;
    }


}
