package com.hp.linkreadersdk.payoffs;

import com.hp.linkreadersdk.payload.TriggerType;
import com.hp.linkreadersdk.payoff.Payoff;

import java.util.Map;

/**
 * Base for payoff classes - holds the trigger source
 */
public abstract class BasePayoff implements Payoff {

    /**
     * Source of payload (trigger) that generated this payoff
     */
    protected TriggerType source = null;

    BasePayoff() {
    }

    /**
     * source may be null; the no-argument constructor leaves it null until setSource is called.
     */
    BasePayoff(TriggerType source) {
        this.source = source;
    }

    @Override
    public TriggerType getSource() {
        return source;
    }

    @Override
    public void setSource(TriggerType triggerType) {
        this.source = triggerType;
    }

    /**
     * Returns Private Payoff Data
     *
     * @return data
     */
    @Override
    public Map<String, Object> getPrivateData() {
        // Subclasses that do not override this report no private data.
        return null;
    }
}
