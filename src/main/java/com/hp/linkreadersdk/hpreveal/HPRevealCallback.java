package com.hp.linkreadersdk.hpreveal;

import com.hp.linkreadersdk.payload.LRUid;
import com.hp.linkreadersdk.payoff.Payoff;

/**
 * Host callback of HeadlessCaptureManager.
 */
public interface HPRevealCallback {

    /**
     * @return true when the host resolves the uid itself (or later through resolveUID)
     */
    boolean handleUID(LRUid uid);

    /**
     * @return true when the host handled the payoff, so the SDK presents nothing
     */
    boolean handlePayoff(Payoff payoff);

    void didFailWithError(Exception error);
}
