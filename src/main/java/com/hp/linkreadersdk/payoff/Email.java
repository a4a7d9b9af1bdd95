package com.hp.linkreadersdk.payoff;

/**
 * Payoff carrying an email to write.
 */
public interface Email extends Payoff {

    String getEmailAddress();

    String getSubject();

    String getBody();
}
