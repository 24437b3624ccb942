/*
 * Defines the result book: indexed result reports, page generation across all reports, and the XML
 * version used when the book is saved.
 */
package com.fr.main.workbook;

import com.fr.main.FineBook;
import com.fr.page.PageSetProvider;
import com.fr.report.report.ResultReport;
import com.fr.stable.xml.XMLVersion;
import com.fr.stable.xml.XMLable;

import java.util.List;

/**
 * The result of executing a template book: named result reports.
 */
public interface ResultWorkBook extends FineBook, XMLable {

    /**
     * @return the result report at index, null when out of range
     */
    public ResultReport getResultReport(int index);

    /**
     * The report is stored under the given name; name and report are both supplied by the caller.
     */
    public void addReport(String reportName, ResultReport report);

    /**
     * The pages of all reports one after the other; report i is paged with paper setting i of the
     * list (null or a missing entry: the report's own setting).
     */
    public PageSetProvider generateReportPageSet(List paperSettingList);

    /**
     * May be null, in which case the writer in AbstractResultWorkBook falls back to the current
     * version.
     */
    public XMLVersion getXmlVersion();

    public void setXMLVersion(XMLVersion xmlVersion);
}
