/*
 * Checked exception with no message or extra fields, signalling a payoff parse failure.
 */
package com.hp.linkreadersdk.payoffs;

public class PayoffParseException extends Exception {
}
