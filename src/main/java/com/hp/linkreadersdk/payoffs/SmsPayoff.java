/*
 * Immutable SMS payoff holding a phone number and message text as given, plus the trigger source,
 * reported as type SMS.
 */
package com.hp.linkreadersdk.payoffs;

import com.hp.linkreadersdk.enums.PayoffType;
import com.hp.linkreadersdk.payload.TriggerType;
import com.hp.linkreadersdk.payoff.Sms;

public class SmsPayoff extends BasePayoff implements Sms {

    /**
     * Final fields with no setters, so the values are fixed at construction; nulls are stored as
     * given.
     */
    private final String phoneNumber;
    private final String message;

    public SmsPayoff(String phoneNumber, String message, TriggerType source) {
        super(source);
        this.phoneNumber = phoneNumber;
        this.message = message;
    }

    @Override
    public String getPhoneNumber() {
        return phoneNumber;
    }

    @Override
    public String getMessage() {
        return message;
    }

    @Override
    public PayoffType getPayoffType() {
        return PayoffType.SMS;
    }
}
