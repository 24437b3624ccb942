/*
 * Implements the template book on top of AbstractBook: only TemplateReport objects are accepted,
 * each is pointed back at this book, and the parameter attributes ride along as an extra XML
 * child. execute fills in parameter defaults on a copy of the caller's map and hands it to a
 * WorkBookExecuter whose result book kind depends on the actor. export wraps writeXML in the root
 * WorkBook tag to produce a whole document.
 */
package com.fr.main.impl;

import com.fr.base.Parameter;
import com.fr.main.AbstractBook;
import com.fr.main.TemplateWorkBook;
import com.fr.main.parameter.ReportParameterAttr;
import com.fr.main.workbook.PageRWorkBook;
import com.fr.main.workbook.ResultWorkBook;
import com.fr.main.workbook.WriteWorkBook;
import com.fr.report.core.sheet.WorkBookExecuter;
import com.fr.report.report.Report;
import com.fr.report.report.TemplateReport;
import com.fr.report.worksheet.WorkSheet;
import com.fr.stable.Actor;
import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLVersion;
import com.fr.stable.xml.XMLableReader;

import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * The template book: template reports, table data, parameters, web and export attributes,
 * saved as a &lt;WorkBook&gt; XML document.
 */
public class WorkBook extends AbstractBook implements TemplateWorkBook {

    public static final String XML_TAG = "WorkBook";

    private ReportParameterAttr reportParameterAttr;

    public WorkBook() {
        super();
    }

    /**
     * readReport uses this to skip report classes that are not template reports.
     */
    protected boolean acceptReport(Object report) {
        return report instanceof TemplateReport;
    }

    /**
     * The cast holds because acceptReport admits only TemplateReport, and the add and set methods
     * here take TemplateReport.
     */
    protected void attachReport(Report report) {
        ((TemplateReport) report).setTemplateWorkBook(this);
    }

    /**
     * Runs every report in the way of the actor; the parameters are completed with the defaults of
     * the template parameters first. A "write" actor gives a WriteWorkBook, any other a
     * PageRWorkBook.
     */
    public ResultWorkBook execute(Map parameterMap, final Actor actor) {
        // The caller's map is copied, so defaults added by apply4Parameters never reach it; a null
        // map becomes an empty one.
        Map map = parameterMap == null ? new HashMap() : new HashMap(parameterMap);
        apply4Parameters(map);
        WorkBookExecuter executer = new WorkBookExecuter(this, map) {
            public Actor getExeType() {
                return actor;
            }

            public ResultWorkBook initResultBook(Map parameters) {
                // A null actor, or one whose panelType is not "write", gives a PageRWorkBook.
                if (actor != null && "write".equals(actor.panelType())) {
                    return new WriteWorkBook(parameters);
                }
                return new PageRWorkBook(parameters);
            }
        };
        return executer.execute();
    }

    public void apply4Parameters(Map parameterMap) {
        if (parameterMap == null) {
            return;
        }
        Parameter[] parameters = getParameters();
        for (int i = 0; i < parameters.length; i++) {
            Parameter parameter = parameters[i];
            if (parameter == null || parameter.getName() == null) {
                continue;
            }
            // Only missing keys are filled, so a key the caller passes with a null value stays
            // null, and parameters with a null default are skipped. Example: map {a=1} with
            // defaults a=5 and b=2 becomes {a=1, b=2}.
            if (!parameterMap.containsKey(parameter.getName()) && parameter.getValue() != null) {
                parameterMap.put(parameter.getName(), parameter.getValue());
            }
        }
    }

    public Parameter[] getParameters() {
        // With no parameter attributes the result is an empty array rather than null.
        if (reportParameterAttr == null) {
            return new Parameter[0];
        }
        return reportParameterAttr.getParameters();
    }

    public TemplateReport getTemplateReport(int index) {
        return (TemplateReport) getReport(index);
    }

    public WorkSheet getTemplateElementCaseReport(int index) {
        Report report = getReport(index);
        return report instanceof WorkSheet ? (WorkSheet) report : null;
    }

    public int getReportIndex(TemplateReport report) {
        // Found through List.indexOf, so the first report equal to the argument wins.
        return reportList.indexOf(report);
    }

    public void addReport(TemplateReport report) {
        addReport0(null, report);
    }

    public void addReport(String reportName, TemplateReport report) {
        addReport0(reportName, report);
    }

    public void setReport(int index, TemplateReport report) {
        setReport0(index, null, report);
    }

    public void setReport(int index, String reportName, TemplateReport report) {
        setReport0(index, reportName, report);
    }

    public void removeReport(String reportName) {
        int index = reportNameList.indexOf(reportName);
        if (index != -1) {
            removeReport(index);
        }
    }

    public void removeReport(int index) {
        if (index < 0 || index >= reportList.size()) {
            return;
        }
        // Both lists lose the same index, so names stay aligned with their reports.
        reportList.remove(index);
        reportNameList.remove(index);
    }

    public void removeReports() {
        reportList.clear();
        reportNameList.clear();
    }

    public ReportParameterAttr getReportParameterAttr() {
        return reportParameterAttr;
    }

    public void setReportParameterAttr(ReportParameterAttr reportParameterAttr) {
        this.reportParameterAttr = reportParameterAttr;
    }

    /**
     * Only ReportParameterAttr is handled here; any other tag is ignored.
     */
    protected void readOtherXML(XMLableReader reader, String tagName) {
        if ("ReportParameterAttr".equals(tagName)) {
            ReportParameterAttr attr = new ReportParameterAttr();
            reader.readXMLObject(attr);
            setReportParameterAttr(attr);
        }
    }

    protected void writeOtherXML(XMLPrintWriter writer) {
        if (reportParameterAttr != null) {
            // The attributes are wrapped in their own tag, which readOtherXML matches before
            // reading the object from that node.
            writer.startTAG("ReportParameterAttr");
            reportParameterAttr.writeXML(writer);
            writer.end();
        }
    }

    /**
     * Writes the book as a whole XML document: &lt;WorkBook xmlVersion&gt;...&lt;/WorkBook&gt;.
     * The stream is flushed, not closed.
     */
    public boolean export(OutputStream out) throws Exception {
        XMLPrintWriter writer = XMLPrintWriter.create(out);
        XMLVersion version = getXmlVersion();
        // The root tag carries the book's xmlVersion, or the current version when none is set;
        // AbstractBook.readXML reads that attribute back first.
        writer.startTAG(XML_TAG).attr("xmlVersion",
                version == null ? XMLVersion.CURRENT_XML_VERSION : version.getXmlVersion());
        writeXML(writer);
        writer.end();
        writer.flush();
        // Always true once writing finishes; failures come out as exceptions.
        return true;
    }

    public Object clone() throws CloneNotSupportedException {
        WorkBook cloned = (WorkBook) super.clone();
        // The parameter attributes are cloned so the copy does not share them; everything else
        // comes from AbstractBook.clone.
        if (reportParameterAttr != null) {
            cloned.reportParameterAttr = (ReportParameterAttr) reportParameterAttr.clone();
        }
        return cloned;
    }
}
