/*
 * Converts byte arrays to and from Base64 using the JDK codecs; both directions return an empty
 * array for null, and encoding writes one unbroken line.
 */
package com.fr.base;

/**
 * Base64编码和解码(字节到字节), 用JDK的java.util.Base64; 解码时忽略换行等非Base64字符
 */
public class Base64EncoderDecoder {

    private Base64EncoderDecoder() {
    }

    public static byte[] encodeBase64(byte[] data) {
        if (data == null) {
            return new byte[0];
        }
        return java.util.Base64.getEncoder().encode(data);
    }

    public static byte[] decodeBase64(byte[] data) {
        if (data == null) {
            return new byte[0];
        }
        return java.util.Base64.getMimeDecoder().decode(data);
    }
}
