/*
 * Payoff carrying a phone number and a message text.
 */
package com.hp.linkreadersdk.payoff;

public interface Mms extends Payoff {
  String getPhoneNumber();
  String getMessage();
}
