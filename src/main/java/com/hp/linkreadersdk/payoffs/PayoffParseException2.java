/*
 * A PayoffParseException subtype without a message, thrown by the payoff parsers here for input
 * they reject.
 */
package com.hp.linkreadersdk.payoffs;

public class PayoffParseException2 extends PayoffParseException {

	public PayoffParseException2() {
		super();
	}

}
