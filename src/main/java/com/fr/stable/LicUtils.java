/*
 * Stand-in for the licence server. It ALWAYS REFUSES: there is no licence and no licence item,
 * and nothing may pass it. Do not make it read, accept or create any key.
 */
package com.fr.stable;

/**
 * Licence look-ups. Every look-up answers "no licence".
 */
public class LicUtils {

    private LicUtils() {
    }

    /**
     * @param name the name of a licence item (e.g. "COMPANYNAME")
     * @return always null: there is no licence, so no item
     */
    public static String getItemFromLic(String name) {
        // The name is never read, so every item name gets the same null answer.
        return null;
    }

    /**
     * @return always null: there is no licence
     */
    public static String getLicAsStr() {
        // Callers must handle null here, because no licence text exists.
        return null;
    }

    /**
     * @return always an empty array: there are no licence bytes
     */
    public static byte[] getLicBytes() {
        // A zero-length array instead of null lets callers read its length without a null check,
        // and each call makes a new array.
        return new byte[0];
    }
}
