package com.fr.io.exporter;

import com.fr.main.workbook.ResultWorkBook;
import com.fr.page.PageSetProvider;

import java.io.OutputStream;

/**
 * Writes an executed book, or its pages, to a stream in one output format.
 */
public interface AppExporter {

    /**
     * Writes the whole result book.
     */
    public void export(OutputStream out, ResultWorkBook book) throws Exception;

    /**
     * Writes the pages of a book.
     */
    public void export(OutputStream out, PageSetProvider reportPageSet) throws Exception;
}
