/*
 * Immutable email payoff holding a recipient address, subject and body exactly as given at
 * construction, along with the trigger source. Values may be null, since the constructor checks
 * nothing.
 */
package com.hp.linkreadersdk.payoffs;

import com.hp.linkreadersdk.enums.PayoffType;
import com.hp.linkreadersdk.payload.TriggerType;
import com.hp.linkreadersdk.payoff.Email;

public class EmailPayoff extends BasePayoff implements Email {

    /**
     * Final fields mean a payoff never changes after it is built; different values need a new
     * payoff.
     */
    private final String emailAddress;
    private final String subject;
    private final String body;

    public EmailPayoff(String emailAddress, String subject, String body, TriggerType source) {
        super(source);
        this.emailAddress = emailAddress;
        this.subject = subject;
        this.body = body;
    }

    @Override
    public String getEmailAddress() {
        return emailAddress;
    }

    @Override
    public String getSubject() {
        return subject;
    }

    @Override
    public String getBody() {
        return body;
    }

    @Override
    public PayoffType getPayoffType() {
        return PayoffType.EMAIL;
    }
}
