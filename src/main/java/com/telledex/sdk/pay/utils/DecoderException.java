/*
 * Checked exception carrying only a message for decode failures.
 */
package com.telledex.sdk.pay.utils;

public class DecoderException extends Exception {

	private static final long serialVersionUID = -1315051953604789788L;

	public DecoderException( String pMessage ) {
		super(pMessage);
	}
}
