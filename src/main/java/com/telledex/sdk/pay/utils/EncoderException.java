package com.telledex.sdk.pay.utils;

/**
 * Checked exception thrown by the encode methods.
 */
public class EncoderException extends Exception {

	/**
	 * Keep this constant while the serialized form stays the same.
	 */
	private static final long serialVersionUID = 1L;

	public EncoderException( String pMessage ) {
		super(pMessage);
	}
}
