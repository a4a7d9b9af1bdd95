package com.hp.linkreadersdk.payoff;

import com.hp.link.coins.payoff.PayoffAction;

import java.util.List;

/**
 * Payoff with content and a list of actions (coins).
 */
public interface RichPayoff extends Payoff {

    int getLayoutVersion();

    String getLabel();

    int getActionsCount();

    List<PayoffAction> getActions();
}
