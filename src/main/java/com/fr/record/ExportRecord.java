/*
 * Eagerly created singleton that supplies the export-record table name; RecordTables builds this
 * table with the time column.
 */
package com.fr.record;

/**
 * 导出记录表: one row per export, with the export type and the time it took.
 */
public class ExportRecord extends NTTRecord {

    public static final String TABLE_NAME = "fr_exportrecord";

    private static ExportRecord SC = new ExportRecord();

    private ExportRecord() {
    }

    public static ExportRecord getInstance() {
        return SC;
    }

    public String getTableName() {
        return TABLE_NAME;
    }
}
