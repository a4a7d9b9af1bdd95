/*
 * Checked exception for a rich payoff that fails validation.
 */
package com.hp.link.coins.payoff.validator;

public class InvalidRichPayoffException extends Exception {

    public InvalidRichPayoffException() {
        super("Malformed LRRichPayoff");
    }
}
