package com.telledex.sdk.pay.utils;

/**
 * Byte-array form of Decoder.
 */
public interface BinaryDecoder extends Decoder{

	/**
	 * This method decodes a binary and returns a decoded binary.
	 *
	 */
	byte[] decode(byte[] pSource) throws DecoderException;
}
