/*
 * Holds an enciphered text together with the version mark it was read with; getEncryptedValue and
 * toString both give the stored text unchanged, and getDecryptValue always gives null.
 */
package com.fr.general;

/**
 * A value that a template keeps enciphered ("Encrypt" objects in the XML).
 * <p>
 * The cipher used for these values is not disclosed, so this class does NOT decode them: it only
 * keeps the stored text and the version mark it was read with. getDecryptValue returns null.
 */
public class Decrypt {

    /**
     * May be null, in which case toString also returns null.
     */
    private String encryptedValue;
    private String version;

    public Decrypt(String encryptedValue, String version) {
        this.encryptedValue = encryptedValue;
        this.version = version;
    }

    /**
     * @return the text as stored, still enciphered
     */
    public String getEncryptedValue() {
        return encryptedValue;
    }

    /**
     * The scheme is undisclosed: no decoding is done and null is returned.
     */
    public String getDecryptValue() {
        return null;
    }

    public String toString() {
        return encryptedValue;
    }
}
