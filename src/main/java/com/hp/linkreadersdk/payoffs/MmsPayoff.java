/*
 * Immutable MMS payoff that holds a phone number and message text together with the trigger
 * source; getPayoffType reports MMS.
 */
package com.hp.linkreadersdk.payoffs;

import com.hp.linkreadersdk.enums.PayoffType;
import com.hp.linkreadersdk.payload.TriggerType;
import com.hp.linkreadersdk.payoff.Mms;

public class MmsPayoff extends BasePayoff implements Mms {
	private final String phoneNumber;
	private final String message;

	/**
	 * The number and message are stored exactly as passed, including null.
	 */
	public MmsPayoff(String scheme, String phoneNumber, String message, TriggerType source) {
		super(source);
		this.phoneNumber = phoneNumber;
		this.message = message;
	}

	@Override
	public String getPhoneNumber() {
		return phoneNumber;
	}

	@Override
	public String getMessage() {
		return message;
	}

	@Override
	public PayoffType getPayoffType() {
		return PayoffType.MMS;
	}
}
