/*
 * Declares a fixed set of named features as shared FUNC constants, along with a licence check that
 * always returns false. Every feature query and every licence test therefore answers no.
 */
package com.fr.general;

/*
 * Licence stand-in. The licence server is not part of this code: no licence is ever available
 * and no feature is supported. isLicAvailable always answers false and each feature's support()
 * always answers false (see FUNC).
 */

/**
 * The edition features of the report server.
 */
public class VT4FR {

    public static final FUNC POLY = new FUNC("POLY");
    public static final FUNC SSAS = new FUNC("SSAS");
    public static final FUNC ESSBASE = new FUNC("ESSBASE");
    public static final FUNC HANA = new FUNC("HANA");
    public static final FUNC OFFLINE_WRITE = new FUNC("OFFLINE_WRITE");
    /**
     * The names are kept exactly as spelled, since each constant's toString returns this text.
     */
    public static final FUNC PERFORMCE_OPTIMISE = new FUNC("PERFORMCE_OPTIMISE");
    public static final FUNC SOURCE_RELATION = new FUNC("SOURCE_RELATION");
    public static final FUNC ADVANCED_FORMULA = new FUNC("ADVANCED_FORMULA");
    public static final FUNC ADVANCED_ONLINE_WRITE = new FUNC("ADVANCED_ONLINE_WRITE");

    private VT4FR() {
    }

    /**
     * Whether the given licence bytes hold a valid licence. Always false: there is no licence
     * check here, so none is accepted.
     */
    public static boolean isLicAvailable(byte[] licence) {
        // The bytes are never read, so null, empty or any other input gives the same false.
        return false;
    }
}
