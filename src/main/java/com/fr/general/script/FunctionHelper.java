/*
 * Holds static helpers for formula functions; asNumber shrinks a double result to an Integer or a
 * Long when no fraction would be lost.
 */
package com.fr.general.script;

/**
 * Helpers for formula functions.
 */
public class FunctionHelper {

    private FunctionHelper() {
    }

    /**
     * The narrowest number for a result: an Integer when value is a whole number within int
     * range, a Long when within long range, else the Double. NaN and infinities stay Double.
     */
    public static Number asNumber(double value) {
        // Example: 3.5 stays the Double 3.5, 3.0 becomes the Integer 3, and 5e9 becomes the Long
        // 5000000000.
        if (Double.isNaN(value) || Double.isInfinite(value) || value != Math.floor(value)) {
            return new Double(value);
        }
        if (value >= Integer.MIN_VALUE && value <= Integer.MAX_VALUE) {
            return new Integer((int) value);
        }
        if (value >= Long.MIN_VALUE && value <= Long.MAX_VALUE) {
            return new Long((long) value);
        }
        return new Double(value);
    }
}
