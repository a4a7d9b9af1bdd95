package com.hp.linkreadersdk.coins.payoff.validator;

/**
 * Thrown for a rich payoff whose layout version this SDK cannot show.
 */
public class UnsupportedRichPayoffVersionException extends Exception {

    public UnsupportedRichPayoffVersionException(int actualVersion, int supportedVersion) {
        super("Rich payoff version is " + actualVersion + ". Currently supported version is " + supportedVersion);
    }
}
