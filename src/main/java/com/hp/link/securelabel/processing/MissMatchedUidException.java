/*
 * Checked exception built only with no message and no cause.
 */
package com.hp.link.securelabel.processing;

public class MissMatchedUidException extends Exception {

	public MissMatchedUidException() {
		super();
	}
}
