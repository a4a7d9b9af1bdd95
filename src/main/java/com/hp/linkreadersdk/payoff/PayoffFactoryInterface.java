/*
 * Takes the payload as a plain Object, so each implementation decides which data types it accepts;
 * parse failures and invalid data are reported by separate checked exceptions.
 */
package com.hp.linkreadersdk.payoff;

import com.hp.linkreadersdk.payload.TriggerType;
import com.hp.linkreadersdk.payoffs.InvalidPayoffException;
import com.hp.linkreadersdk.payoffs.PayoffParseException;

/**
 * Builds a payoff from payload data.
 */
public interface PayoffFactoryInterface {

    Payoff payoffForData(Object payloadData, TriggerType triggerType) throws PayoffParseException, InvalidPayoffException;
}
