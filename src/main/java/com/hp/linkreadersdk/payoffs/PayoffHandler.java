/*
 * Contract for one kind of payoff: canHandle tests the raw payload, then createPayoff builds it.
 */
package com.hp.linkreadersdk.payoffs;

import com.hp.linkreadersdk.payload.TriggerType;
import com.hp.linkreadersdk.payoff.Payoff;

public interface PayoffHandler {
    Payoff createPayoff(Object payloadData, TriggerType triggerType) throws InvalidPayoffException, PayoffParseException;
    boolean canHandle(Object payloadData);
}
