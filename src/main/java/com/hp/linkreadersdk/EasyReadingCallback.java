package com.hp.linkreadersdk;

import com.hp.linkreadersdk.payoff.Payoff;

/**
 * Host callback of EasyReadingFragment.
 */
public interface EasyReadingCallback {

    /**
     * @return true when the host handled the payoff, so the SDK presents nothing
     */
    boolean handlePayoff(Payoff payoff);

    void onAuthenticationSuccess();

    void onAuthenticationError(ErrorCode errorCode);
}
