package com.hp.linkreadersdk.coins.payoff;

/**
 * Thrown for a rich payoff content type the SDK cannot show.
 */
public class UnsupportedContentTypeException extends Exception {

    public UnsupportedContentTypeException(String label) {
        super("Unsupported content type: " + label);
    }
}
