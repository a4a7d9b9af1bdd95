/*
 * Gives a contact's name, job title, company and note, along with lists of its phone numbers,
 * postal addresses and email addresses.
 */
package com.hp.linkreadersdk.payoff;

import java.util.List;

/**
 * Payoff carrying a contact card.
 */
public interface Contact extends Payoff {

    String getName();

    String getJobTitle();

    List<PhoneCall> getTelephones();

    String getCompanyName();

    List<Address> getAddresses();

    List<EmailAddress> getEmailAddresses();

    String getNote();
}
