package com.hp.linkreadersdk.payoff;

import java.util.List;

/**
 * A postal address of a contact.
 */
public interface Address {

    String getAddress();

    List<String> getTypes();

    boolean isPrimary();
}
