/*
 * Converts images and byte arrays to Base64 text and back, handing the codec work to
 * Base64EncoderDecoder.
 */
package com.fr.base;

import com.fr.general.GeneralUtils;

import java.awt.Image;
import java.io.ByteArrayOutputStream;

public class Base64 {

	private Base64() {

	}

	/**
	 * The image is first written in the given format into an in-memory buffer, and those bytes are
	 * then encoded by the byte-array overload.
	 */
	public static String encode(Image im, String format) {
		ByteArrayOutputStream output = new ByteArrayOutputStream();

		GeneralUtils.writeImage(im, format, output);

		return encode(output.toByteArray());
	}

	/**
	 * Translates the specified byte array into a Base64 string.
	 */
	public static String encode(byte[] data) {
		return new String(Base64EncoderDecoder.encodeBase64(data));
	}

    
     /**
	  * Translates the specified Base64 string into a byte array.
	  */
	public static byte[] decode(String str) {
		return Base64EncoderDecoder.decodeBase64(str.getBytes());
	}
}
