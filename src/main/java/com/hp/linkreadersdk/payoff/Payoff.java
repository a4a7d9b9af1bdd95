package com.hp.linkreadersdk.payoff;

import com.hp.linkreadersdk.enums.PayoffType;
import com.hp.linkreadersdk.payload.TriggerType;

import java.util.Map;

/**
 * A payoff: what a scanned trigger leads to.
 */
public interface Payoff {

    PayoffType getPayoffType();

    TriggerType getSource();

    void setSource(TriggerType triggerType);

    Map<String, Object> getPrivateData();
}
