/*
 * Holds shared constants, among them a sentinel object whose toString names it, so it can be
 * recognised when printed.
 */
package com.fr.stable;

/**
 * Shared constants.
 */
public class Constants {

    /**
     * Marks a value that has not been set yet (unlike null, which can be a set value). Compare
     * with ==.
     */
    public static final Object INIT_NULL = new Object() {
        public String toString() {
            return "INIT_NULL";
        }
    };

    private Constants() {
    }
}
