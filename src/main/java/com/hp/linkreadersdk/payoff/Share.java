package com.hp.linkreadersdk.payoff;

/**
 * Payoff carrying text to share.
 */
public interface Share extends Payoff {

    String getSharedTextOrEmail();
}
