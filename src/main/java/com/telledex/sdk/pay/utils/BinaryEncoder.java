/*
 * Encoder whose encode turns a byte array into a byte array.
 */
package com.telledex.sdk.pay.utils;

public interface BinaryEncoder extends Encoder {
	byte[] encode( byte[] pSource ) throws EncoderException;
}
