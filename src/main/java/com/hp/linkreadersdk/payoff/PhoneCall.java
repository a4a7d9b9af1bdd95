package com.hp.linkreadersdk.payoff;

import java.util.List;

/**
 * Payoff carrying a phone number to call.
 */
public interface PhoneCall extends Payoff {

    String getPhoneNumber();

    List<String> getTypes();
}
