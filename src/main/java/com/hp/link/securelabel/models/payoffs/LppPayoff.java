/*
 * Contract for payoff models, each naming its PayoffType category.
 */
package com.hp.link.securelabel.models.payoffs;

import com.hp.linkreadersdk.enums.PayoffType;

public interface LppPayoff {

    public final static String PAYOFF = "payoff";

    public PayoffType getPayoffType();


}
