package com.hp.linkreadersdk.payoffs;

/**
 * Thrown when the payload data does not make a valid payoff.
 */
public class InvalidPayoffException extends Exception {

    public InvalidPayoffException() {
        super();
    }
}
