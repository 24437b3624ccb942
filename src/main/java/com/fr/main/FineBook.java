/*
 * Indexed access to a book's sheets. Indexes run from 0 to getReportCount() - 1, the name and
 * report at one index belong together, and the web and export attributes apply to the whole book.
 */
package com.fr.main;

import com.fr.data.TableDataSource;
import com.fr.io.attr.ReportExportAttr;
import com.fr.report.report.ECReport;
import com.fr.report.report.Report;
import com.fr.web.attr.ReportWebAttr;

/**
 * A book of named reports (sheets) with its table data, web and export attributes: the base of
 * the template book and of the result book.
 */
public interface FineBook extends TableDataSource {

    /**
     * @return the number of reports
     */
    public int getReportCount();

    /**
     * @return the report at index, null when out of range
     */
    public Report getReport(int index);

    /**
     * @return the name of the report at index, null when out of range
     */
    public String getReportName(int index);

    /**
     * In AbstractBook an out-of-range index is ignored rather than rejected.
     */
    public void setReportName(int index, String reportName);

    /**
     * @return whether every report is an element case report
     */
    public boolean isElementCaseBook();

    /**
     * @return whether the report at index is an element case report
     */
    public boolean isElementCaseBook(int index);

    /**
     * @return the report at index as an element case report, null when it is none
     */
    public ECReport getElementCaseReport(int index);

    /**
     * Null until set; AbstractBook writes it only when present.
     */
    public ReportWebAttr getReportWebAttr();

    public void setReportWebAttr(ReportWebAttr reportWebAttr);

    /**
     * Same null handling as the web attributes.
     */
    public ReportExportAttr getReportExportAttr();

    public void setReportExportAttr(ReportExportAttr reportExportAttr);
}
