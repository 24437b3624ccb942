/*
 * Exports result books as .xlsx by giving the shared ExcelExporter steps a new XSSFWorkbook.
 * exportWorkbook routes to exportFor2007, which creates a fresh workbook on every call and passes
 * it, together with reUse, to writeWorkbook. Sheets are written through writeSheet.
 */
package com.fr.io.exporter;

import com.fr.io.attr.ReportExportAttr;
import com.fr.io.exporter.POIWrapper.POIWorkbookAction;
import com.fr.main.workbook.ResultWorkBook;
import com.fr.report.report.Report;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;

import java.io.OutputStream;
import java.util.List;

/**
 * The Excel exporter for .xlsx workbooks (up to 1048576 rows and 16384 columns a sheet).
 */
public class Excel2007Exporter extends ExcelExporter {

    public Excel2007Exporter(List paperSettingList) {
        super(paperSettingList);
    }

    /**
     * Already the large format.
     */
    protected boolean checkExcelExportVersion() {
        return false;
    }

    protected void exportWorkbook(OutputStream out, ResultWorkBook book, boolean reUse) throws Exception {
        exportFor2007(out, book, reUse);
    }

    /**
     * Writes the book as an .xlsx workbook.
     */
    protected void exportFor2007(OutputStream out, ResultWorkBook book, boolean reUse) throws Exception {
        // A new XSSFWorkbook is made for every export, so no sheets carry over from an earlier
        // call.
        writeWorkbook(out, book, new XSSFWorkbook(), reUse);
    }

    protected void exportBook(ResultWorkBook book, POIWorkbookAction workbookWrapper, List cellList,
                              List<String> cellFormulaList, List<Report> reportList, boolean reUse) throws Exception {
        // Adds nothing to the inherited behaviour; the call is forwarded unchanged.
        super.exportBook(book, workbookWrapper, cellList, cellFormulaList, reportList, reUse);
    }

    /**
     * Writes one report as a sheet of an .xlsx workbook.
     */
    protected void innerExportReport(Report report, ReportExportAttr reportExportAttr, String sheetName,
                                     XSSFWorkbook workbook, List cellList, List<String> cellFormulaList,
                                     int reportIndex) throws Exception {
        // All arguments go straight to writeSheet, with the XSSFWorkbook as the target workbook.
        writeSheet(report, reportExportAttr, sheetName, workbook, cellList, cellFormulaList, reportIndex);
    }
}
