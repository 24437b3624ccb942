/*
 * Base for result books, which hold the result reports of one run plus the parameter map that run
 * used. Reports enter through addReport, and the two hooks admit only ResultReport instances and
 * point each one back at this book. generateReportPageSet pages every report and joins the results
 * into one BookPageSet. The XML methods wrap the book in its own WorkBook node, with an xmlVersion
 * attribute, and also accept the book nested one level inside a wrapper node.
 */
package com.fr.main.workbook;

import com.fr.main.AbstractBook;
import com.fr.page.PageSetProvider;
import com.fr.page.PaperSettingProvider;
import com.fr.report.report.Report;
import com.fr.report.report.ResultReport;
import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLReadable;
import com.fr.stable.xml.XMLVersion;
import com.fr.stable.xml.XMLableReader;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A result book: the result reports of one execution and the parameters it ran with. It is
 * written as a whole &lt;WorkBook&gt; node so that it can stand alone as a file.
 */
public abstract class AbstractResultWorkBook extends AbstractBook implements ResultWorkBook {

    public static final String XML_TAG = "WorkBook";

    /**
     * Never null: the constructor puts an empty map in place of null, and clone sets a copied map.
     */
    private Map parameterMap;

    protected AbstractResultWorkBook() {
        this(null);
    }

    protected AbstractResultWorkBook(Map parameterMap) {
        this.parameterMap = parameterMap == null ? new HashMap() : parameterMap;
    }

    /**
     * @return the parameters the book was executed with
     */
    public Map getParameterMap() {
        return parameterMap;
    }

    /**
     * Refuses any report that is not a ResultReport, which keeps the casts in getResultReport and
     * attachReport sound.
     */
    protected boolean acceptReport(Object report) {
        return report instanceof ResultReport;
    }

    /**
     * Sets the report's link back to this book when the report is attached.
     */
    protected void attachReport(Report report) {
        ((ResultReport) report).setResultWorkBook(this);
    }

    public ResultReport getResultReport(int index) {
        return (ResultReport) getReport(index);
    }

    public void addReport(String reportName, ResultReport report) {
        addReport0(reportName, report);
    }

    /**
     * The list is matched to reports by position. For example, three reports with a one-entry list
     * give report 0 that entry and reports 1 and 2 null, so those two are paged with their own
     * settings.
     */
    public PageSetProvider generateReportPageSet(List paperSettingList) {
        PageSetProvider[] pageSets = new PageSetProvider[getReportCount()];
        for (int i = 0; i < pageSets.length; i++) {
            PaperSettingProvider paperSetting = null;
            if (paperSettingList != null && i < paperSettingList.size()) {
                paperSetting = (PaperSettingProvider) paperSettingList.get(i);
            }
            pageSets[i] = getResultReport(i).generateReportPageSet(paperSetting);
        }
        return new BookPageSet(pageSets);
    }

    public void readXML(XMLableReader reader) {
        // A child node tagged WorkBook holds the whole book, so every event inside it is passed
        // straight to the parent reader, and nothing else is done for that node.
        if (reader.isChildNode() && XML_TAG.equals(reader.getTagName())) {
            // the book inside a wrapper node (a sub report's packee)
            reader.readXMLObject(new XMLReadable() {
                public void readXML(XMLableReader reader) {
                    AbstractResultWorkBook.super.readXML(reader);
                }
            });
            return;
        }
        // Attributes of a node that is not WorkBook belong to a wrapper node, so they are ignored
        // rather than read as book attributes.
        if (reader.isAttr() && !XML_TAG.equals(reader.getTagName())) {
            return;
        }
        super.readXML(reader);
    }

    public void writeXML(XMLPrintWriter writer) {
        XMLVersion version = getXmlVersion();
        // When no version is set, the current XML version is written, so a saved book always
        // carries an xmlVersion attribute.
        writer.startTAG(XML_TAG).attr("xmlVersion", version == null ? XMLVersion.CURRENT_XML_VERSION : version.getXmlVersion());
        super.writeXML(writer);
        writer.end();
    }

    public Object clone() throws CloneNotSupportedException {
        AbstractResultWorkBook cloned = (AbstractResultWorkBook) super.clone();
        // A new map, so adding parameters to the copy leaves the source unchanged; the keys and
        // values themselves are shared.
        cloned.parameterMap = new HashMap(parameterMap);
        return cloned;
    }
}
