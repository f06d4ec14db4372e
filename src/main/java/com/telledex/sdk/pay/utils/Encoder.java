package com.telledex.sdk.pay.utils;

/**
 * Untyped encode; BinaryEncoder adds the byte-array form.
 */
public interface Encoder {
	/**
	 * EncoderException is checked, so every caller must catch or declare it.
	 */
	Object encode( Object pSource ) throws EncoderException;
}
