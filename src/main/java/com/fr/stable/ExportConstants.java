/*
 * Holds the row and column limits of one Excel sheet for the .xls and .xlsx formats: 2^16 rows by
 * 2^8 columns, and 2^20 rows by 2^14 columns.
 */
package com.fr.stable;

/**
 * Limits of the export formats.
 */
public class ExportConstants {

    /** Rows in one sheet of an Excel 97-2003 (.xls) file. */
    public static final int MAX_ROWS = 65536;
    /** Columns in one sheet of an Excel 97-2003 (.xls) file. */
    public static final int MAX_COLS = 256;
    /** Rows in one sheet of an Excel 2007 (.xlsx) file. */
    public static final int MAX_ROWS_2007 = 1048576;
    /** Columns in one sheet of an Excel 2007 (.xlsx) file. */
    public static final int MAX_COLS_2007 = 16384;

    private ExportConstants() {
    }
}
