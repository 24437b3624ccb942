/*
 * Eagerly created singleton that supplies the execute-record table name; the rest of its behaviour
 * comes from NTTRecord, and RecordTables builds this table with the time column.
 */
package com.fr.record;

/**
 * 模板执行记录表: one row per executed (or only accessed) template, with its parameters and
 * execution time.
 */
public class ExecuteRecord extends NTTRecord {

    public static final String TABLE_NAME = "fr_executerecord";

    private static ExecuteRecord SC = new ExecuteRecord();

    private ExecuteRecord() {
    }

    public static ExecuteRecord getInstance() {
        return SC;
    }

    public String getTableName() {
        return TABLE_NAME;
    }
}
