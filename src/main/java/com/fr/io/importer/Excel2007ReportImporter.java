/*
 * Reads .xlsx by overriding only createWorkbook with an XSSFWorkbook. All sheet, cell, style and
 * picture import is inherited, where toStyle reads XSSF colours as RGB.
 */
package com.fr.io.importer;

import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;

import java.io.InputStream;

/**
 * Turns an Excel 2007 (.xlsx) file into a template book, like ExcelReportImporter does for .xls.
 * Loaded by name when an .xlsx file is uploaded.
 */
public class Excel2007ReportImporter extends ExcelReportImporter {

    public Excel2007ReportImporter() {
    }

    protected Workbook createWorkbook(InputStream in) throws Exception {
        return new XSSFWorkbook(in);
    }
}
