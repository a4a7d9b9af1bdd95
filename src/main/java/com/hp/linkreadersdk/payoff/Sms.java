/*
 * Payoff that carries a phone number and a message.
 */
package com.hp.linkreadersdk.payoff;

public interface Sms extends Payoff {

    String getPhoneNumber();

    String getMessage();
}
