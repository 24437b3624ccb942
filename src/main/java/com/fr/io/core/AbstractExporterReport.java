/*
 * Lays computed pages out on one virtual sheet for the Excel exporters. Subclass constructors call
 * addPage once per page, giving the sheet offset of the page's top-left cell. addPage copies the
 * page's cells to their moved positions, records column widths and row heights by sheet index,
 * grows the column and row counts, and takes settings, header and footer from the first page that
 * has them. The getters then answer as one element case over those lists, and
 * generateReportPageSet returns the pages in the order they were added. The result book stays null
 * until setResultWorkBook is called.
 */
package com.fr.io.core;

import com.fr.data.TableDataSource;
import com.fr.main.FineBook;
import com.fr.main.workbook.ResultWorkBook;
import com.fr.page.ArrayPageSet;
import com.fr.page.ClippedPageProvider;
import com.fr.page.PageSetProvider;
import com.fr.page.PaperSettingProvider;
import com.fr.page.ReportHFProvider;
import com.fr.page.ReportPageAttrProvider;
import com.fr.page.ReportPageProvider;
import com.fr.page.ReportSettingsProvider;
import com.fr.privilege.finegrain.WorkSheetPrivilegeControl;
import com.fr.report.cell.CellElement;
import com.fr.report.core.ReportHF;
import com.fr.report.elementcase.ElementGetter;
import com.fr.report.report.ECReport;
import com.fr.report.report.Report;
import com.fr.report.report.ResultReport;
import com.fr.stable.unit.FU;
import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLableReader;
import com.fr.xml.ReportXMLUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * A sheet made of computed pages laid side by side: the cells of each page moved by the page's
 * column and row offset, with the pages' column widths and row heights. This is what the Excel
 * exporters write when a report is exported page by page.
 */
public abstract class AbstractExporterReport implements ResultReport, ElementGetter {

    /**
     * Derived cells in sheet coordinates, in the order the pages were added.
     */
    private List cellList = new ArrayList();
    /**
     * Indexed by sheet column, and the list below by sheet row; gaps that no page filled hold
     * null.
     */
    private List columnWidthList = new ArrayList();
    private List rowHeightList = new ArrayList();
    /**
     * Only pages whose clipped page was non-null are recorded here.
     */
    private List pageList = new ArrayList();
    /**
     * One past the rightmost sheet column and bottommost sheet row that any page reached.
     */
    private int columnCount = 0;
    private int rowCount = 0;

    // the report the pages come from, may be null
    private Report sourceReport;
    private ReportSettingsProvider reportSettings;
    private ReportHFProvider header;
    private ReportHFProvider footer;
    private ResultWorkBook resultWorkBook;

    protected AbstractExporterReport(Report sourceReport) {
        this.sourceReport = sourceReport;
        if (sourceReport != null) {
            this.reportSettings = sourceReport.getReportSettings();
        }
    }

    /**
     * Adds the cells of a page with its top left cell at (columnOffset, rowOffset).
     */
    protected void addPage(ReportPageProvider reportPage, ClippedPageProvider page, int columnOffset, int rowOffset) {
        // A page that ExporterUtils.support could not turn into cells arrives as null. It is
        // skipped entirely, adding nothing to the sheet or to the page set.
        if (page == null) {
            return;
        }
        pageList.add(reportPage);
        for (Iterator it = page.cellIterator(); it.hasNext(); ) {
            CellElement ce = (CellElement) it.next();
            // Example: a cell at column 2, row 3 of a page added at offsets (10, 40) lands at
            // column 12, row 43.
            cellList.add(ce.deriveCellElement(ce.getColumn() + columnOffset, ce.getRow() + rowOffset));
        }
        for (int c = 0; c < page.getColumnCount(); c++) {
            // Where pages share a sheet column, the last page with a non-null width wins.
            setSize(columnWidthList, columnOffset + c, page.getColumnWidth(c));
        }
        for (int r = 0; r < page.getRowCount(); r++) {
            setSize(rowHeightList, rowOffset + r, page.getRowHeight(r));
        }
        // The counts only grow: a page at column offset 10 with 5 columns makes the column count
        // at least 15.
        columnCount = Math.max(columnCount, columnOffset + page.getColumnCount());
        rowCount = Math.max(rowCount, rowOffset + page.getRowCount());
        // Settings taken from the source report are kept; otherwise the first page that has a
        // report page supplies them.
        if (reportSettings == null && reportPage != null) {
            reportSettings = reportPage.getReportSettings();
        }
        if (reportPage != null) {
            if (header == null) {
                header = reportPage.getHeader();
            }
            if (footer == null) {
                footer = reportPage.getFooter();
            }
        }
    }

    private static void setSize(List list, int index, FU size) {
        // Example: with two entries and index 4, nulls fill indexes 2 to 4 before index 4 is set.
        // A null size leaves any earlier value in place.
        while (list.size() <= index) {
            list.add(null);
        }
        if (size != null) {
            list.set(index, size);
        }
    }

    public int getColumnCount() {
        return columnCount;
    }

    public int getRowCount() {
        return rowCount;
    }

    public Iterator cellIterator() {
        return cellList.iterator();
    }

    /**
     * Scans every cell, so each call costs the number of cells on the sheet; the cells come back
     * in the order they were added.
     */
    public Iterator getRow(int rowIndex) {
        List row = new ArrayList();
        for (int i = 0; i < cellList.size(); i++) {
            CellElement ce = (CellElement) cellList.get(i);
            if (ce.getRow() == rowIndex) {
                row.add(ce);
            }
        }
        return row.iterator();
    }

    /**
     * @return the width of the column, null when no page gave one
     */
    public FU getColumnWidth(int column) {
        return column >= 0 && column < columnWidthList.size() ? (FU) columnWidthList.get(column) : null;
    }

    /**
     * @return the height of the row, null when no page gave one
     */
    public FU getRowHeight(int row) {
        return row >= 0 && row < rowHeightList.size() ? (FU) rowHeightList.get(row) : null;
    }

    public Report getSourceReport() {
        return sourceReport;
    }

    public boolean isElementCaseReport() {
        return true;
    }

    /**
     * Null until setResultWorkBook is called.
     */
    public TableDataSource getTableDataSource() {
        return resultWorkBook;
    }

    /**
     * The sheet is its own and only element case.
     */
    public Iterator iteratorOfElementCase() {
        return Collections.singletonList(this).iterator();
    }

    public FineBook getBook() {
        return resultWorkBook;
    }

    public ResultWorkBook getResultWorkBook() {
        return resultWorkBook;
    }

    public void setResultWorkBook(ResultWorkBook book) {
        this.resultWorkBook = book;
    }

    public ReportSettingsProvider getReportSettings() {
        return reportSettings;
    }

    public void setReportSettings(ReportSettingsProvider reportSettings) {
        this.reportSettings = reportSettings;
    }

    /**
     * The header of the pages (the same for every page type).
     */
    public ReportHFProvider getHeader(int reportPageType) {
        // reportPageType is ignored. The header is either the first one addPage found or the one
        // set last.
        return header;
    }

    public void setHeader(int reportPageType, ReportHF reportHF) {
        this.header = reportHF;
    }

    public ReportHFProvider getFooter(int reportPageType) {
        return footer;
    }

    public void setFooter(int reportPageType, ReportHF reportHF) {
        this.footer = reportHF;
    }

    public WorkSheetPrivilegeControl getWorkSheetPrivilegeControl() {
        return sourceReport == null ? null : sourceReport.getWorkSheetPrivilegeControl();
    }

    public void setWorkSheetPrivilegeControl(WorkSheetPrivilegeControl workSheetPrivilegeControl) {
    }

    /**
     * The cells are results already; there is nothing to calculate again.
     */
    public void recalculate(Report report, Map parameterMap) {
    }

    /**
     * The pages this sheet was made of.
     */
    public PageSetProvider generateReportPageSet(PaperSettingProvider paperSetting) {
        // The array follows the order of the addPage calls.
        return new ArrayPageSet((ReportPageProvider[]) pageList.toArray(new ReportPageProvider[pageList.size()]), true);
    }

    public ReportPageAttrProvider getReportPageAttr() {
        // Only an ECReport source has page attributes; a missing source or any other report type
        // gives null.
        return sourceReport instanceof ECReport ? ((ECReport) sourceReport).getReportPageAttr() : null;
    }

    /**
     * The sheet is built from pages and is not read back.
     */
    public void readXML(XMLableReader reader) {
    }

    /**
     * Writes the cells.
     */
    public void writeXML(XMLPrintWriter writer) {
        // Cells are written in the order they were added, wrapped in one CellElementList element.
        writer.startTAG("CellElementList");
        for (int i = 0; i < cellList.size(); i++) {
            ReportXMLUtils.writeCellElement(writer, (CellElement) cellList.get(i));
        }
        writer.end();
    }

    public Object clone() throws CloneNotSupportedException {
        // super.clone copies field references, so the lists are replaced with copies. The two
        // reports can then add pages independently, while still sharing the cell elements and page
        // objects.
        AbstractExporterReport cloned = (AbstractExporterReport) super.clone();
        cloned.cellList = new ArrayList(cellList);
        cloned.columnWidthList = new ArrayList(columnWidthList);
        cloned.rowHeightList = new ArrayList(rowHeightList);
        cloned.pageList = new ArrayList(pageList);
        return cloned;
    }
}
