/*
 * Codes of the coarse value kinds onto which DBUtils.getColumnFRType maps JDBC type codes.
 */
package com.fr.data.core.db;

/**
 * The kinds of column values, coarser than java.sql.Types (see DBUtils.getColumnFRType).
 */
public class DBConstants {

    /**
     * Text: written in quotes in SQL.
     */
    public static final int FR_STRING = 0;
    /**
     * Numbers and booleans: written as they are.
     */
    public static final int FR_NUMBER = 1;
    /**
     * Dates and times.
     */
    public static final int FR_DATE = 2;
    /**
     * Binary and large objects: cannot be written in SQL text.
     */
    public static final int FR_STREAM = 3;
    /**
     * Anything else.
     */
    public static final int FR_OTHER = 4;

    /**
     * Only constants; no instances.
     */
    private DBConstants() {
    }
}
