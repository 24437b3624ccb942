/*
 * Keeps a book's reports in two index-aligned lists and changes them together: every add, set or
 * remove touches both, and each added report is handed to attachReport so it points at its owner.
 * The reader drives reading one child at a time. It starts with the attributes, then handles table
 * data, web and export attributes, reports and the style list, and passes book-specific children
 * to readOtherXML. Writing emits the same children in the order the reader expects and ends with
 * the style list. clone rebuilds the lists through addReport0 so the copies are attached to the
 * new book.
 */
package com.fr.main;

import com.fr.data.AbstractTableDataSource;
import com.fr.general.FRLogger;
import com.fr.general.GeneralUtils;
import com.fr.io.attr.ReportExportAttr;
import com.fr.report.report.ECReport;
import com.fr.report.report.Report;
import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLVersion;
import com.fr.stable.xml.XMLWriter;
import com.fr.stable.xml.XMLable;
import com.fr.stable.xml.XMLableReader;
import com.fr.web.attr.ReportWebAttr;
import com.fr.xml.SynchronizedStyleList;

import java.util.ArrayList;
import java.util.List;

/**
 * The common part of the books: the named reports in order, table data, web and export
 * attributes and the XML version, read and written as
 * &lt;TableDataMap&gt; &lt;ReportWebAttr&gt; &lt;ReportExportAttr&gt; ... &lt;Report class name&gt;...
 * &lt;StyleList&gt;.
 */
public abstract class AbstractBook extends AbstractTableDataSource implements FineBook {

    /**
     * Tag of each report child; its class and name attributes let readReport rebuild the report.
     */
    public static final String REPORT_TAG = "Report";

    // parallel lists: the name at index i belongs to the report at index i
    protected List reportNameList = new ArrayList();
    protected List reportList = new ArrayList();

    private ReportWebAttr reportWebAttr;
    private ReportExportAttr reportExportAttr;
    /**
     * Starts as a fresh XMLVersion and is replaced by the reader's version when the book's
     * attributes are read.
     */
    private XMLVersion xmlVersion = new XMLVersion();
    // the style list of the enclosing book while this one is read
    private transient SynchronizedStyleList outerStyleList;

    /**
     * Gives the report its owner book (setTemplateWorkBook / setResultWorkBook).
     */
    protected abstract void attachReport(Report report);

    /**
     * @return whether the report may be held by this book
     */
    protected abstract boolean acceptReport(Object report);

    /**
     * A null report is ignored, so the lists never grow with null; a null name is replaced by
     * nextReportName() before both lists grow, which keeps index i aligned.
     */
    protected void addReport0(String reportName, Report report) {
        if (report == null) {
            return;
        }
        if (reportName == null) {
            reportName = nextReportName();
        }
        reportNameList.add(reportName);
        reportList.add(report);
        attachReport(report);
    }

    /**
     * Does nothing for an out-of-range index or a null report; a null name keeps the name already
     * at that index.
     */
    protected void setReport0(int index, String reportName, Report report) {
        if (index < 0 || index >= reportList.size() || report == null) {
            return;
        }
        reportList.set(index, report);
        if (reportName != null) {
            reportNameList.set(index, reportName);
        }
        attachReport(report);
    }

    /**
     * "sheet&lt;n&gt;" with the first n from the report count plus one on that no report uses.
     */
    protected String nextReportName() {
        // Example: two reports named sheet1 and sheet3 give i = 3, which is taken, so the result
        // is sheet4.
        int i = reportList.size() + 1;
        while (reportNameList.contains("sheet" + i)) {
            i++;
        }
        return "sheet" + i;
    }

    public int getReportCount() {
        return reportList.size();
    }

    public Report getReport(int index) {
        if (index < 0 || index >= reportList.size()) {
            return null;
        }
        return (Report) reportList.get(index);
    }

    public String getReportName(int index) {
        if (index < 0 || index >= reportNameList.size()) {
            return null;
        }
        return (String) reportNameList.get(index);
    }

    public void setReportName(int index, String reportName) {
        if (index < 0 || index >= reportNameList.size()) {
            return;
        }
        reportNameList.set(index, reportName);
    }

    /**
     * An empty book counts as an element case book, since the loop never runs.
     */
    public boolean isElementCaseBook() {
        for (int i = 0; i < reportList.size(); i++) {
            if (!isElementCaseBook(i)) {
                return false;
            }
        }
        return true;
    }

    public boolean isElementCaseBook(int index) {
        return getReport(index) instanceof ECReport;
    }

    /**
     * Returns null both for an index out of range and for a report of another kind.
     */
    public ECReport getElementCaseReport(int index) {
        Report report = getReport(index);
        return report instanceof ECReport ? (ECReport) report : null;
    }

    public ReportWebAttr getReportWebAttr() {
        return reportWebAttr;
    }

    public void setReportWebAttr(ReportWebAttr reportWebAttr) {
        this.reportWebAttr = reportWebAttr;
    }

    public ReportExportAttr getReportExportAttr() {
        return reportExportAttr;
    }

    public void setReportExportAttr(ReportExportAttr reportExportAttr) {
        this.reportExportAttr = reportExportAttr;
    }

    public XMLVersion getXmlVersion() {
        return xmlVersion;
    }

    public void setXMLVersion(XMLVersion xmlVersion) {
        this.xmlVersion = xmlVersion;
    }

    /**
     * Reads the attributes and one child of the book node.
     */
    public void readXML(XMLableReader reader) {
        // The attribute pass comes first: the xmlVersion attribute, when present, is set on the
        // reader before its version is copied, so later children are read under that version.
        if (reader.isAttr()) {
            String version = reader.getAttrAsString("xmlVersion", null);
            if (version != null) {
                reader.setXmlVersionByString(version);
            }
            this.xmlVersion = reader.getXMLVersion();
            // the style indexes of this book's cells refer to this book's StyleList
            outerStyleList = SynchronizedStyleList.startBook();
            return;
        }
        if (!reader.isChildNode()) {
            return;
        }
        String tagName = reader.getTagName();
        if (XML_TAG.equals(tagName)) {
            super.readXML(reader);
        } else if (ReportWebAttr.XML_TAG.equals(tagName)) {
            ReportWebAttr webAttr = new ReportWebAttr();
            reader.readXMLObject(webAttr);
            setReportWebAttr(webAttr);
        } else if ("ReportExportAttr".equals(tagName)) {
            ReportExportAttr exportAttr = new ReportExportAttr();
            reader.readXMLObject(exportAttr);
            setReportExportAttr(exportAttr);
        } else if (REPORT_TAG.equals(tagName)) {
            readReport(reader);
        } else if ("StyleList".equals(tagName)) {
            SynchronizedStyleList.getSynchronizedStyleList().deXmlizeStyleList(reader);
            // The list saved during the attribute pass is handed back to endBook here, and only
            // when a StyleList child arrives; the field is then cleared.
            SynchronizedStyleList.endBook(outerStyleList);
            outerStyleList = null;
        } else {
            // Unknown tags go to readOtherXML, which subclasses override; the base version ignores
            // them.
            readOtherXML(reader, tagName);
        }
    }

    /**
     * Children that only one kind of book knows.
     */
    protected void readOtherXML(XMLableReader reader, String tagName) {
    }

    private void readReport(XMLableReader reader) {
        String className = reader.getAttrAsString("class", null);
        String name = reader.getAttrAsString("name", null);
        // A report node without a class attribute is skipped; a missing name becomes an automatic
        // sheet name in addReport0.
        if (className == null) {
            return;
        }
        try {
            Class cls = reportClass(className);
            // Classes that are not reports, or that acceptReport rejects, are logged and skipped,
            // so a book only takes its own kind of report. Reflection and read failures are caught
            // and logged here instead of propagating.
            if (!Report.class.isAssignableFrom(cls)) {
                FRLogger.getLogger().error("Not a report of this book: " + className);
                return;
            }
            Object report = cls.newInstance();
            if (!acceptReport(report)) {
                FRLogger.getLogger().error("Not a report of this book: " + className);
                return;
            }
            // the report knows its book while its content is read
            addReport0(name, (Report) report);
            reader.readXMLObject((XMLable) report);
        } catch (Exception e) {
            FRLogger.getLogger().error(e.getMessage(), e);
        }
    }

    // packages the report classes of older templates are looked for in, by simple name
    private static final String[] REPORT_PACKAGES = {"com.fr.report.worksheet.", "com.fr.report.poly."};

    private static Class reportClass(String className) throws ClassNotFoundException {
        try {
            return GeneralUtils.classForName(className);
        } catch (ClassNotFoundException e) {
            // Falls back to the simple name in each listed package in turn; for example
            // a.b.WorkSheet is tried as com.fr.report.worksheet.WorkSheet, then as
            // com.fr.report.poly.WorkSheet. A name without a dot is used whole, since lastIndexOf
            // gives -1.
            String simpleName = className.substring(className.lastIndexOf('.') + 1);
            for (int i = 0; i < REPORT_PACKAGES.length; i++) {
                try {
                    return GeneralUtils.classForName(REPORT_PACKAGES[i] + simpleName);
                } catch (ClassNotFoundException ignore) {
                    // next package
                }
            }
            // When no package has the class, the first ClassNotFoundException, for the full name,
            // is rethrown.
            throw e;
        }
    }

    /**
     * Writes the children of the book node; the shared style list goes last.
     */
    public void writeXML(XMLPrintWriter writer) {
        // The returned outer list is restored in the finally block, so a failed write still ends
        // this book's style scope.
        SynchronizedStyleList outer = SynchronizedStyleList.startBook();
        try {
            super.writeXML(writer);
            if (reportWebAttr != null) {
                reportWebAttr.writeXML(writer);
            }
            if (reportExportAttr != null) {
                reportExportAttr.writeXML(writer);
            }
            writeOtherXML(writer);
            // Each report is written as a Report tag with its class and name; a report that is not
            // an XMLWriter gives an empty tag.
            for (int i = 0; i < reportList.size(); i++) {
                Object report = reportList.get(i);
                writer.startTAG(REPORT_TAG).attr("class", report.getClass().getName())
                        .attr("name", getReportName(i));
                if (report instanceof XMLWriter) {
                    ((XMLWriter) report).writeXML(writer);
                }
                writer.end();
            }
            // Written last because readXML ends the book's style scope when it reads StyleList,
            // which therefore has to follow every report.
            SynchronizedStyleList.getSynchronizedStyleList().xmlizeStyleList(writer);
        } finally {
            SynchronizedStyleList.endBook(outer);
        }
    }

    /**
     * Children that only one kind of book writes, before the reports.
     */
    protected void writeOtherXML(XMLPrintWriter writer) {
    }

    /**
     * Copies the table data and every report; the copied reports belong to the copy.
     */
    public Object clone() throws CloneNotSupportedException {
        AbstractBook cloned = (AbstractBook) super.clone();
        // Fresh lists keep the copy from sharing the original's lists; addReport0 then attaches
        // each copied report to the copy.
        cloned.reportNameList = new ArrayList();
        cloned.reportList = new ArrayList();
        for (int i = 0; i < reportList.size(); i++) {
            Object report = reportList.get(i);
            if (report instanceof XMLable) {
                report = ((XMLable) report).clone();
            }
            cloned.addReport0(getReportName(i), (Report) report);
        }
        // Web and export attributes are cloned only when set; null stays null.
        if (reportWebAttr != null) {
            cloned.reportWebAttr = (ReportWebAttr) reportWebAttr.clone();
        }
        if (reportExportAttr != null) {
            cloned.reportExportAttr = (ReportExportAttr) reportExportAttr.clone();
        }
        return cloned;
    }
}
