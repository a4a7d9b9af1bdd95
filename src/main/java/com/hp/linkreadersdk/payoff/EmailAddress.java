package com.hp.linkreadersdk.payoff;

/**
 * An email address of a contact.
 */
public interface EmailAddress {

    String getAddress();

    String getType();

    boolean isPrimary();
}
