/*
 * Exports a result workbook to an xlsx workbook page by page. If any report is a layer report, the
 * whole book goes to LargeDataPageExcelExporter; otherwise the superclass export runs. exportBook
 * builds each report's page set and records how many pages precede it in the book, for page
 * numbering. It then splits the grid of pages into column areas and row areas so that no sheet
 * passes the 2007 row or column limit, and exports each pair of areas as its own sheet. Page sets
 * are released after each report unless the book's data is reused.
 */
package com.fr.io.exporter;

import com.fr.cache.list.IntList;
import com.fr.io.core.ExporterUtils;
import com.fr.io.core.PageExcelExporterReport;
import com.fr.io.exporter.POIWrapper.POIWorkbookAction;
import com.fr.main.workbook.ResultWorkBook;
import com.fr.page.ClippedPageProvider;
import com.fr.page.PageSetProvider;
import com.fr.page.PaperSettingProvider;
import com.fr.page.ReportSettingsProvider;
import com.fr.report.core.ReportUtils;
import com.fr.report.core.cal.layer.LayerPageReport;
import com.fr.report.core.cal.layer.LayerReport;
import com.fr.report.report.ECReport;
import com.fr.report.report.Report;
import com.fr.report.report.ResultReport;
import com.fr.stable.ExportConstants;
import com.fr.stable.FT;

import java.io.OutputStream;
import java.util.List;

import org.apache.poi.xssf.usermodel.XSSFWorkbook;

/**
 * 分页导出为EXCEL2007。
 */
public class PageExcel2007Exporter extends com.fr.io.exporter.Excel2007Exporter {

    /**
     * 构造函数
     *
     * @param paperSettingList
     */
    public PageExcel2007Exporter(List paperSettingList) {
        super(paperSettingList);
    }

    /**
     * 导出
     *
     * @param out  输出流。在使用时，输入的输出流不能带有缓冲。
     * @param book total WorkBook
     * @throws Exception
     */
    public void export(OutputStream out, ResultWorkBook book) throws Exception {
        export(out, book, false);
    }


    /**
     * 导出
     *
     * @param out              输出流。在使用时，输入的输出流不能带有缓冲。
     * @param book            total WorkBook
     * @param reUse            工作簿里的基础报表数据集是否被重用
     * @throws Exception
     */
    public void export(OutputStream out, ResultWorkBook book, boolean reUse) throws Exception {
        // A null book is rejected before any output is written.
        if (book == null) {
            throw new Exception("Report can not be null!");
        }

        // Every report is checked first: a single layer report sends the whole book, not just that
        // report, to the large-data exporter.
        for (int i = 0; i < book.getReportCount(); i++) {
            if (book.getReport(i) instanceof LayerReport || book.getReport(i) instanceof LayerPageReport) {//浮动报表和分页预览的异步数据加载报表使用导出全部的导出方式
                new LargeDataPageExcelExporter(paperSettingList, true).export(out, book, reUse);
                return;
            }
        }

        super.export(out, book, reUse);
    }


    /**
     * 导出total工作簿。
     *
     * @param book           total WorkBook
     * @param workbookWrapper
     * @param cellList
     * @param cellFormulaList
     * @param reportList
     * @param reUse                  计算的时候报表数据集是否可重复利用
     * @throws Exception
     */
    protected void exportBook(ResultWorkBook book, POIWorkbookAction workbookWrapper, List cellList, List<String> cellFormulaList, List<Report> reportList, boolean reUse) throws Exception {
        // reportList is filled in book order, so index i in it and in the arrays below means
        // report i.
        for (int i = 0; i < book.getReportCount(); i++) {
            Report innerReport = book.getReport(i);
            reportList.add(innerReport);
        }

        PageSetProvider[] pageSets = new PageSetProvider[book.getReportCount()];
        int[] pageCounts = new int[book.getReportCount()];
        int pageCount = 0;//总页数
        for (int i = 0; i < book.getReportCount(); i++) {
            if (book.getReport(i) != null) {
                // Report i takes paper setting i when a list is given; otherwise null is passed.
                pageSets[i] = ((ResultReport) reportList.get(i)).generateReportPageSet(paperSettingList == null || paperSettingList.isEmpty() ? null : (PaperSettingProvider) paperSettingList.get(i)).traverse4Export();
                // pageCounts[i] is the number of pages before report i. Example: reports of 3 and
                // 5 pages give offsets 0 and 3 and a total of 8. A null report keeps offset 0 and
                // no page set.
                pageCounts[i] = pageCount;
                pageCount += pageSets[i].size();
            }
        }

        for (int i = 0; i < book.getReportCount(); i++) {
            // A null report gets no sheet.
            if (reportList.get(i) == null) {
                continue;
            }
            ECReport innerReport = (ECReport) reportList.get(i);
            PageSetProvider pageSet = pageSets[i];

            ClippedPageProvider rp = null;
            int maxX = 0;
            int maxY = 0;
            int columnCount = 0;
            int rowCount = 0;
            //每个报表允许有多个列区域，但是必须一一对应。
            IntList xArea = new IntList();
            xArea.add(1);
            IntList yArea = new IntList();
            yArea.add(1);
            ReportSettingsProvider reportSettings = ReportUtils.getReportSettings(innerReport);
            int pageOrder = reportSettings.getPageOrder();
            // With order 0, pages run down a column of pages first. The scan stops when the y
            // index stops growing, which leaves maxY as the number of page rows.
            if (pageOrder == 0) {//先列后行
                for (int ys = 0; ys < pageSet.size(); ys++) {
                    rp = ExporterUtils.support(pageSet.getPage(ys));
                    if (maxY >= rp.getXY()[1] + 1) break;
                    maxY = rp.getXY()[1] + 1;
                    rowCount += rp.getRowCount();
                    // When the running count passes the limit, a new area starts at this page row
                    // and the count restarts with its rows. Example: with limit L and page rows of
                    // 0.6L each, the second page row makes 1.2L, so an area starts at page row 2
                    // and the count becomes 0.6L.
                    if (rowCount > ExportConstants.MAX_ROWS_2007) {//超过最大行就分sheet
                        yArea.add(maxY);
                        rowCount = rp.getRowCount();
                    }
                }
                // The number of page columns assumes a full grid. Example: 12 pages in 3 page rows
                // give 4 columns.
                maxX = pageSet.size() / maxY;
                // Stepping by maxY visits the first page of each page column, so each column's
                // width is counted once.
                for (int xs = 0; xs < pageSet.size(); xs += maxY) {
                    rp = ExporterUtils.support(pageSet.getPage(xs));
                    columnCount += rp.getColumnCount();
                    if (columnCount > ExportConstants.MAX_COLS_2007) {//超过最大列就分sheet
                        xArea.add(rp.getXY()[0] + 1);
                        columnCount = rp.getColumnCount();
                    }
                }
            } else {
                // In the other order pages run across a row first, so the same scans are made with
                // the roles of x and y swapped.
                for (int xs = 0; xs < pageSet.size(); xs++) {
                    rp = ExporterUtils.support(pageSet.getPage(xs));
                    if (maxX >= rp.getXY()[0] + 1) break;//列头也相等时
                    maxX = rp.getXY()[0] + 1;
                    columnCount += rp.getColumnCount();
                    if (columnCount > ExportConstants.MAX_COLS_2007) {//超过最大列就分sheet
                        xArea.add(maxX);
                        columnCount = rp.getColumnCount();
                    }
                }
                maxY = pageSet.size() / maxX;
                for (int ys = 0; ys < pageSet.size(); ys += maxX) {
                    rp = ExporterUtils.support(pageSet.getPage(ys));
                    rowCount += rp.getRowCount();
                    if (rowCount > ExportConstants.MAX_ROWS_2007) {//超过最大行就分sheet
                        yArea.add(rp.getXY()[1] + 1);
                        rowCount = rp.getRowCount();
                    }
                }
            }
            // pageInfo carries this report's first-page offset and the book's total number of
            // pages.
            FT pageInfo = new FT(pageCounts[i], pageCount);
            int[] maxXY = new int[]{maxX, maxY};
            for (int xas = 0; xas < xArea.size(); xas++) {
                // Each area ends where the next one starts, and the last area ends one past maxX.
                // Example: starts [1, 3] with maxX 4 give areas from 1 to 3 and from 3 to 5.
                FT x_area = new FT(xArea.get(xas), xas != xArea.size() - 1 ? xArea.get(xas + 1) : maxX + 1);//加1是为了封头
                for (int yas = 0; yas < yArea.size(); yas++) {
                    FT y_area = new FT(yArea.get(yas), yas != yArea.size() - 1 ? yArea.get(yas + 1) : maxY + 1);//加1是为了封头
                    // Each column and row area pair becomes one sheet named after the report, with
                    // _n added for later areas. Example: the second column area and third row area
                    // give "name_2_3".
                    innerExportReport(new PageExcelExporterReport(innerReport, pageSet, x_area, y_area, pageInfo, maxXY, pageOrder), book.getReportExportAttr(), book.getReportName(i) + (xas == 0 ? "" : ("_" + (xas + 1)))
                            + (yas == 0 ? "" : ("_" + (yas + 1))), (XSSFWorkbook) workbookWrapper.getWorkbook(), cellList, cellFormulaList, i);
                }
            }
            // When the book's data is reused, the page set is kept; otherwise its resources are
            // released after the report's sheets are written.
            if (!reUse) {
                pageSet.release();
            }
        }
    }
}
