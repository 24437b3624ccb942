/*
 * Converts binary data to and from Base64 text for xml content. The basic encoder writes one
 * unbroken line, and the MIME decoder also accepts line-wrapped text. As a result, text from
 * encodeBytesAsString always decodes back to the same bytes.
 */
package com.fr.stable.xml;

import java.util.Base64;

/**
 * Binary data as xml text (Base64).
 */
public class XMLEncodeUtils {

    private XMLEncodeUtils() {
    }

    /**
     * @param bytes the data
     * @return the data as Base64 text, "" for null
     */
    public static String encodeBytesAsString(byte[] bytes) {
        if (bytes == null) {
            return "";
        }
        return Base64.getEncoder().encodeToString(bytes);
    }

    /**
     * Decodes Base64 text; line breaks and other characters outside the Base64 alphabet are
     * skipped.
     * @param text the text
     * @return the data, an empty array for null
     */
    public static byte[] decodeStringAsBytes(String text) {
        if (text == null) {
            return new byte[0];
        }
        return Base64.getMimeDecoder().decode(text);
    }
}
