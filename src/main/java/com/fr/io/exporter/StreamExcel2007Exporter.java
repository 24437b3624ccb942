/*
 * Overrides exportFor2007 to pass the inherited writeWorkbook a streaming SXSSFWorkbook instead of
 * a whole in-memory one. The finally block calls dispose, which deletes the workbook's temporary
 * files whether the write succeeds or throws.
 */
package com.fr.io.exporter;

import com.fr.main.workbook.ResultWorkBook;
import org.apache.poi.xssf.streaming.SXSSFWorkbook;

import java.io.OutputStream;
import java.util.List;

/**
 * The .xlsx exporter for large results: rows are written to temporary files as the sheet grows,
 * keeping only the last rows in memory.
 */
public class StreamExcel2007Exporter extends Excel2007Exporter {

    /**
     * Size of the row window. Once more rows are written, the older rows are flushed to disk and
     * can no longer be changed.
     */
    private static final int ROWS_IN_MEMORY = 1000;

    public StreamExcel2007Exporter(List paperSettingList) {
        super(paperSettingList);
    }

    protected void exportFor2007(OutputStream out, ResultWorkBook book, boolean reUse) throws Exception {
        SXSSFWorkbook workbook = new SXSSFWorkbook(ROWS_IN_MEMORY);
        try {
            writeWorkbook(out, book, workbook, reUse);
        } finally {
            workbook.dispose();
        }
    }
}
