/*
 * Splits a workbook into one 2003-format (HSSF) sheet per page, each named "Page" plus its page
 * number across the whole book. Requests for 2007 output go to PageToSheetExcel2007Exporter
 * instead. exportBook runs in two passes: it builds page sets for the non-null, non-layer reports
 * while noting each report's page offset, then stamps the total and the shifted number on each
 * page before writing it.
 */
package com.fr.io.exporter;

import com.fr.base.FRContext;
import com.fr.cache.list.IntList;
import com.fr.io.core.PageToSheetExcelExporterReport;
import com.fr.io.exporter.POIWrapper.POIWorkbookAction;
import com.fr.main.workbook.ResultWorkBook;
import com.fr.page.PageSetProvider;
import com.fr.page.PaperSettingProvider;
import com.fr.page.ReportPageProvider;
import com.fr.report.core.cal.layer.LayerPageReport;
import com.fr.report.core.cal.layer.LayerReport;
import com.fr.report.report.Report;
import com.fr.report.report.ResultReport;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;

import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class PageToSheetExcelExporter extends ExcelExporter {

    public PageToSheetExcelExporter(List<PaperSettingProvider> paperSettingList) {
        super(paperSettingList);
    }

    public void export(OutputStream out, ResultWorkBook book) throws Exception {
        export(out, book, false);
    }

    @Override
    protected AppExporter getExporterFor2007(List<PaperSettingProvider> paperSettingList)
            throws ClassNotFoundException {
        return new PageToSheetExcel2007Exporter(paperSettingList);
    }

    protected void exportBook(ResultWorkBook book, POIWorkbookAction workbookWrapper, List cellList,
            List<String> cellFormulaList, List<Report> reportList, boolean reUse) throws Exception {
        // Every report, null or not, is appended so reportList indexes match the book's. This lets
        // reportList.get(i) below refer to the same report as book.getReport(i).
        for (int i = 0; i < book.getReportCount(); i++) {
            Report innerReport = book.getReport(i);
            reportList.add(innerReport);
        }

        List pageSetList = new ArrayList(book.getReportCount());
        IntList pcs = new IntList(book.getReportCount());
        int pageCount = 0;
        for (int i = 0; i < book.getReportCount(); i++) {
            // Layer reports cannot be split per page here. They are logged with a 1-based index
            // and left out, so they produce no sheets.
            if (book.getReport(i) instanceof LayerPageReport || book.getReport(i) instanceof LayerReport) {
                FRContext.getLogger().error(
                        "Report index :" + (i + 1) + ", Layer Report can not export by PageToSheet");
                continue;
            }
            if (book.getReport(i) == null) {
                continue;
            }
            pageSetList.add(((ResultReport) reportList.get(i)).generateReportPageSet(
                    (paperSettingList != null && !paperSettingList.isEmpty()) ? (PaperSettingProvider) paperSettingList
                            .get(i) : null).traverse4Export());
            // Records the running total before adding this report's pages. Example: page sets of 4
            // and 2 pages give offsets 0 and 4 and a pageCount of 6.
            pcs.add(pageCount);
            pageCount += ((PageSetProvider) pageSetList.get(pageSetList.size() - 1)).size();
        }

        for (int i = 0; i < pageSetList.size(); i++) {
            PageSetProvider pageSet = (PageSetProvider) pageSetList.get(i);
            for (int pi = 0; pi < pageSet.size(); pi++) {
                ReportPageProvider page = pageSet.getPage(pi);
                // The total must be known before any page is written, which is why all page sets
                // are built first.
                page.setTotalPages(pageCount);
                page.setCurrentPageNumber(page.getCurrentPageNumber() + pcs.get(i));

                innerExportReport(new PageToSheetExcelExporterReport(page), book.getReportExportAttr(), "Page"
                        + page.getCurrentPageNumber(), (HSSFWorkbook) workbookWrapper.getWorkbook(), cellList,
                        cellFormulaList, i);
            }

            // Releasing after each report's pages keeps only one report's page set live during
            // writing, unless the caller keeps them for reuse.
            if (!reUse) {
                pageSet.release();
            }
        }
    }
}
