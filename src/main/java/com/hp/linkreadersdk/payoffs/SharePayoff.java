/*
 * Immutable share payoff holding one piece of text, stored as given, plus the trigger source.
 */
package com.hp.linkreadersdk.payoffs;

import com.hp.linkreadersdk.enums.PayoffType;
import com.hp.linkreadersdk.payload.TriggerType;
import com.hp.linkreadersdk.payoff.Share;

class SharePayoff extends BasePayoff implements Share {

    private final String sharedText;

    public SharePayoff(String sharedText, TriggerType source) {
        super(source);
        this.sharedText = sharedText;
    }

    @Override
    public String getSharedTextOrEmail() {
        // When built by SharePayoffParser, this is the data.text field of the share JSON.
        return sharedText;
    }

    @Override
    public PayoffType getPayoffType() {
        return PayoffType.SHARE;
    }
}
