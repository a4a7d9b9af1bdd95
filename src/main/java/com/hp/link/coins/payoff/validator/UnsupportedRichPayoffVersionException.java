/*
 * Checked exception whose message states the payoff's layout version and the version that is
 * supported.
 */
package com.hp.link.coins.payoff.validator;

public class UnsupportedRichPayoffVersionException extends Exception {
    public UnsupportedRichPayoffVersionException(int actualVersion, int supportedVersion) {
        super("LRRichPayoff version is " + actualVersion + ". Currently supported version is " + supportedVersion);
    }
}
