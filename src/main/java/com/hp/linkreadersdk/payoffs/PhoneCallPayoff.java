/*
 * Value object for a phone call: it holds the validated number, passes the trigger source to
 * BasePayoff and always reports PayoffType.PHONECALL.
 */
package com.hp.linkreadersdk.payoffs;

import com.hp.linkreadersdk.enums.PayoffType;
import com.hp.linkreadersdk.payload.TriggerType;
import com.hp.linkreadersdk.payoff.PhoneCall;

import java.util.ArrayList;
import java.util.List;

public class PhoneCallPayoff extends BasePayoff implements PhoneCall {

    /**
     * Starts empty and nothing here fills it; getTypes returns this same list, not a copy.
     */
    private List<String> types;
    private final String phoneNumber;

    public PhoneCallPayoff(String phoneNumber, TriggerType triggerType) {
        super(triggerType);
        this.phoneNumber = phoneNumber;
        this.types = new ArrayList<>();
    }

    @Override
    public String getPhoneNumber() {
        return phoneNumber;
    }

    @Override
    public List<String> getTypes() {
        return types;
    }

    @Override
    public PayoffType getPayoffType() {
        return PayoffType.PHONECALL;
    }
}
