/*
 * Enciphers and deciphers text with DES, carrying the bytes as hex. The constructor turns a key
 * text into the one key the instance holds. encrypt and decrypt each build their own Cipher from
 * that key, with toHex and fromHex converting between bytes and text.
 */
package com.fr.general;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

/**
 * DES encryption of text, the cipher bytes written as lower-case hex.
 * <p>
 * The key is derived from a key text (SHA-1 of its UTF-8 bytes, first 8 bytes). The default key
 * text is this project's own; values enciphered by other programs with another key cannot be
 * read back.
 */
public class DesWithHex {

    private static final String DEFAULT_KEY = "com.fr.general.DesWithHex";
    private static final String TRANSFORMATION = "DES/ECB/PKCS5Padding";

    private final SecretKey key;

    public DesWithHex() throws Exception {
        this(DEFAULT_KEY);
    }

    public DesWithHex(String keyText) throws Exception {
        // DESKeySpec takes the first 8 of the 20 digest bytes; a null keyText throws
        // NullPointerException.
        byte[] digest = MessageDigest.getInstance("SHA-1").digest(keyText.getBytes(StandardCharsets.UTF_8));
        this.key = SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(digest));
    }

    /**
     * @return the hex text of the DES cipher of str's UTF-8 bytes
     */
    public String encrypt(String str) throws Exception {
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(Cipher.ENCRYPT_MODE, key);
        // PKCS5 padding always adds 1 to 8 bytes, so "abc" gives 8 cipher bytes and 16 hex
        // characters, and "" also gives 16.
        return toHex(cipher.doFinal(str.getBytes(StandardCharsets.UTF_8)));
    }

    /**
     * Reverse of encrypt.
     */
    public String decrypt(String hex) throws Exception {
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(Cipher.DECRYPT_MODE, key);
        return new String(cipher.doFinal(fromHex(hex)), StandardCharsets.UTF_8);
    }

    private static String toHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (int i = 0; i < bytes.length; i++) {
            // Masking keeps bytes 0x80 to 0xff positive: byte -1 becomes 255 and prints as "ff".
            int b = bytes[i] & 0xff;
            // Integer.toHexString drops leading zeros, so 0x0a would print as "a" without this
            // padding.
            if (b < 0x10) {
                sb.append('0');
            }
            sb.append(Integer.toHexString(b));
        }
        return sb.toString();
    }

    private static byte[] fromHex(String hex) {
        if (hex.length() % 2 != 0) {
            throw new IllegalArgumentException("Odd hex length: " + hex.length());
        }
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            // parseInt reads either letter case, "ff" giving 255, which the cast turns back into
            // byte -1.
            bytes[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        return bytes;
    }
}
