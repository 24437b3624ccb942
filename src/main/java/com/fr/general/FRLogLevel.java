/*
 * Maps the server log's debug level onto java.util.logging's CONFIG; the class holds only
 * constants and cannot be instantiated.
 */
package com.fr.general;

import java.util.logging.Level;

/**
 * Log levels of the server log, as java.util.logging levels (see also FRLevel).
 */
public class FRLogLevel {

    /**
     * Debug messages; java.util.logging's CONFIG, as in FRLevel.DEBUG.
     */
    public static final Level DEBUG = Level.CONFIG;

    private FRLogLevel() {
    }
}
