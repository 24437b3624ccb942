/*
 * Adds the template side to FineBook: executing with a parameter map and actor, filling in missing
 * parameter defaults, and adding, replacing and removing reports by index or name.
 */
package com.fr.main;

import com.fr.base.Parameter;
import com.fr.base.io.IOFile;
import com.fr.main.parameter.ReportParameterAttr;
import com.fr.main.workbook.ResultWorkBook;
import com.fr.report.report.TemplateReport;
import com.fr.report.worksheet.WorkSheet;
import com.fr.stable.Actor;

import java.util.Map;

/**
 * A template book: named template reports with table data and parameters, read and written as
 * XML, that executes into a ResultWorkBook.
 */
public interface TemplateWorkBook extends FineBook, IOFile {

    /**
     * Executes every report with the parameters in the way of the actor.
     */
    public ResultWorkBook execute(Map parameterMap, Actor actor);

    /**
     * Puts the default values of the template parameters missing from the map into it.
     */
    public void apply4Parameters(Map parameterMap);

    /**
     * WorkBook returns an empty array when no ReportParameterAttr is set.
     */
    public Parameter[] getParameters();

    public TemplateReport getTemplateReport(int index);

    /**
     * Null when the report at the index is not a WorkSheet or the index is out of range.
     */
    public WorkSheet getTemplateElementCaseReport(int index);

    /**
     * @return the index of the report, -1 when it is not in this book
     */
    public int getReportIndex(TemplateReport report);

    /**
     * Adds the report under a new name "sheet&lt;n&gt;".
     */
    public void addReport(TemplateReport report);

    /**
     * A null name gets an automatic sheet name, as in the one-argument form.
     */
    public void addReport(String reportName, TemplateReport report);

    public void setReport(int index, TemplateReport report);

    /**
     * A null name keeps the name already at that index.
     */
    public void setReport(int index, String reportName, TemplateReport report);

    /**
     * Removes only the first report with that name; an unknown name does nothing.
     */
    public void removeReport(String reportName);

    public void removeReport(int index);

    public void removeReports();

    public ReportParameterAttr getReportParameterAttr();

    public void setReportParameterAttr(ReportParameterAttr reportParameterAttr);
}
