package com.hp.linkreadersdk.coins.payoff.validator;

/**
 * Thrown for a rich payoff without decodable data or with malformed content.
 */
public class InvalidRichPayoffException extends Exception {

    public InvalidRichPayoffException() {
        super("Malformed rich payoff");
    }
}
