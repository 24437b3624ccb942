/*
 * Presents a ReportEntry as a TemplateWorkBook without loading the workbook up front. Each
 * workbook operation first calls __GetCacheWorkBookTemplate, which asks the entry for its template
 * the first time and keeps it, then forwards the call to that template. execute takes the same
 * template, has the Actor build a ReportCache from template, entry, parameters and the useCache
 * flag, then asks the Actor for the result book under the entry's book path. Changes made through
 * the mutating methods land on the held template, so later execute calls on this delegate see
 * them.
 */
package com.fr.main.impl;

import com.fr.base.Parameter;
import com.fr.base.TableData;
import com.fr.io.attr.ReportExportAttr;
import com.fr.main.TemplateWorkBook;
import com.fr.main.parameter.ReportParameterAttr;
import com.fr.main.workbook.ResultWorkBook;
import com.fr.report.report.ECReport;
import com.fr.report.report.Report;
import com.fr.report.report.TemplateReport;
import com.fr.report.worksheet.WorkSheet;
import com.fr.stable.Actor;
import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLableReader;
import com.fr.web.attr.ReportWebAttr;
import com.fr.web.cache.ReportCache;
import com.fr.web.cache.ReportEntry;

import java.util.Iterator;
import java.util.Map;

/**
 * Delegates to the TemplateWorkBook of a ReportEntry, loaded lazily and cached on first use.
 */
public class WorkBookTemplateDelegate implements TemplateWorkBook {

    /**
     * Template taken from reportEntry; null until the first workbook call. Being transient, it is
     * left out if this object is serialized, so a restored instance starts at null and fetches the
     * template again on first use.
     */
    private transient TemplateWorkBook    _cacheWorkBookTemplate = null;
    /**
     * Source of the template and of the book path passed in execute; it is never null-checked, so
     * a null entry fails with a NullPointerException on the first template access.
     */
    private ReportEntry                   reportEntry;
    /**
     * Only passed on to Actor.createReportCache in execute; nothing else here reads it.
     */
    private boolean useCache = false;

    /**
     * Fetches only while the field is null, so if the entry returns null, every call asks the
     * entry again instead of keeping the null.
     */
    private TemplateWorkBook __GetCacheWorkBookTemplate() {
        if (_cacheWorkBookTemplate == null) {
            _cacheWorkBookTemplate = reportEntry.getWorkBookTemplate();
        }
        return _cacheWorkBookTemplate;
    }

    /**
     * Stores the arguments only; no template is loaded until a workbook method is called.
     */
    public WorkBookTemplateDelegate(ReportEntry reportEntry, boolean useCache) {
        super();
        this.reportEntry = reportEntry;
        this.useCache = useCache;
    }

    public ResultWorkBook execute(Map parameterMap, Actor actor) {
        TemplateWorkBook workBookDefine = __GetCacheWorkBookTemplate();
        // The cache is built from the lazily loaded template, so calling execute first also
        // triggers the load.
        ReportCache reportCache = actor.createReportCache(workBookDefine, reportEntry, parameterMap, useCache);
        // The Actor gets the cache just built plus the entry's book path and the same parameter
        // map, and decides whether a cached result is reused.
        return actor.getResultBookFromCacheIfNeed(workBookDefine, reportEntry.getBookPath(), reportCache, parameterMap);
    }

    public void addReport(TemplateReport report) {
        // Adds to the held template, not to a copy, so the report is part of every later execute
        // on this delegate.
        __GetCacheWorkBookTemplate().addReport(report);
    }

    public void addReport(String reportName, TemplateReport report) {
        __GetCacheWorkBookTemplate().addReport(reportName, report);
    }

    public void clearAllTableData() {
        __GetCacheWorkBookTemplate().clearAllTableData();
    }

    public Parameter[] getParameters() {
        return __GetCacheWorkBookTemplate().getParameters();
    }

    public Report getReport(int index) {
        return __GetCacheWorkBookTemplate().getReport(index);
    }

    public int getReportCount() {
        return __GetCacheWorkBookTemplate().getReportCount();
    }

    public ECReport getElementCaseReport(int index) {

        return __GetCacheWorkBookTemplate().getElementCaseReport(index);
    }

    public WorkSheet getTemplateElementCaseReport(int index) {

        return __GetCacheWorkBookTemplate().getTemplateElementCaseReport(index);
    }

    public boolean isElementCaseBook() {
        return __GetCacheWorkBookTemplate().isElementCaseBook();
    }

    public boolean isElementCaseBook(int index) {
        return __GetCacheWorkBookTemplate().isElementCaseBook(index);
    }

    public ReportExportAttr getReportExportAttr() {
        return __GetCacheWorkBookTemplate().getReportExportAttr();
    }

    public int getReportIndex(TemplateReport report) {
        return __GetCacheWorkBookTemplate().getReportIndex(report);
    }

    public String getReportName(int index) {
        return __GetCacheWorkBookTemplate().getReportName(index);
    }

    public ReportParameterAttr getReportParameterAttr() {
        return __GetCacheWorkBookTemplate().getReportParameterAttr();
    }

    public ReportWebAttr getReportWebAttr() {
        return __GetCacheWorkBookTemplate().getReportWebAttr();
    }

    public TableData getTableData(String name) {
        return __GetCacheWorkBookTemplate().getTableData(name);
    }

    public Iterator getTableDataNameIterator() {
        return __GetCacheWorkBookTemplate().getTableDataNameIterator();
    }

    public void putTableData(String name, TableData innerTableData) {
        __GetCacheWorkBookTemplate().putTableData(name, innerTableData);
    }

    public void removeReport(String reportName) {
        __GetCacheWorkBookTemplate().removeReport(reportName);
    }

    public void removeReport(int index) {
        __GetCacheWorkBookTemplate().removeReport(index);
    }

    public void removeReports() {
        __GetCacheWorkBookTemplate().removeReports();
    }

    public void removeTableData(String name) {
        __GetCacheWorkBookTemplate().removeTableData(name);
    }

    public boolean renameTableData(String oldName, String newName) {
        return __GetCacheWorkBookTemplate().renameTableData(oldName, newName);
    }

    public void setReport(int index, TemplateReport report) {
        __GetCacheWorkBookTemplate().setReport(index, report);
    }

    public void setReport(int index, String reportName, TemplateReport report) {
        __GetCacheWorkBookTemplate().setReport(index, reportName, report);
    }

    public void setReportExportAttr(ReportExportAttr reportExportAttr) {
        __GetCacheWorkBookTemplate().setReportExportAttr(reportExportAttr);
    }

    public void setReportName(int index, String reportName) {
        __GetCacheWorkBookTemplate().setReportName(index, reportName);
    }

    public void setReportParameterAttr(ReportParameterAttr reportParameterAttr) {
        __GetCacheWorkBookTemplate().setReportParameterAttr(reportParameterAttr);
    }

    public void setReportWebAttr(ReportWebAttr reportWebAttr) {
        __GetCacheWorkBookTemplate().setReportWebAttr(reportWebAttr);
    }

    public void readXML(XMLableReader reader) {
        // Loads the template first if needed, then lets it read the XML, so parsed content is
        // merged into the entry's template rather than into a new workbook.
        __GetCacheWorkBookTemplate().readXML(reader);
    }

    public void writeXML(XMLPrintWriter writer) {
        // Writes the held template, loading it from the entry first if no call has done so yet.
        __GetCacheWorkBookTemplate().writeXML(writer);
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        // Object.clone makes a shallow copy: the clone shares reportEntry and, if already loaded,
        // the same template object, so changes through either delegate show in both.
        return super.clone();
    }

    public TemplateReport getTemplateReport(int index) {
        return __GetCacheWorkBookTemplate().getTemplateReport(index);
    }

    public void apply4Parameters(Map parameterMap) {
        __GetCacheWorkBookTemplate().apply4Parameters(parameterMap);
    }

    /**
     * @return the reportEntry
     */
    public ReportEntry getReportEntry() {
        // Returns the entry given to the constructor, unchanged.
        return reportEntry;
    }
}
