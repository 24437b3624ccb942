/*
 * Eagerly created singleton that supplies the print-record table name; the rest comes from
 * NTRecord.
 */
package com.fr.record;

/**
 * 打印记录表: one row per print, with the print type; it has no time column.
 */
public class PrintRecord extends NTRecord {

    public static final String TABLE_NAME = "fr_printrecord";

    private static PrintRecord SC = new PrintRecord();

    private PrintRecord() {
    }

    public static PrintRecord getInstance() {
        return SC;
    }

    public String getTableName() {
        return TABLE_NAME;
    }
}
