/*
 * Checked exception for a resolver result whose payoff matches no type.
 */
package com.hp.link.coins.payoff;

public class UnknownPayoffTypeException extends Exception {
}
