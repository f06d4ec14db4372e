/*
 * Generic decode contract from Object to Object that may throw DecoderException.
 */
package com.telledex.sdk.pay.utils;

public interface Decoder {
	Object decode( Object pSource ) throws DecoderException;
}
