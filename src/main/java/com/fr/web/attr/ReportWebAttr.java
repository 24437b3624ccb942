/*
 * Holds a template's web settings and moves them to and from XML. readXML is called for each child
 * element and fills the matching field from a fresh object, ignoring tags it does not know.
 * writeXML writes only the parts that are set, so an unset part is missing from the XML rather
 * than empty. clone copies the nested settings, so changing a copy leaves the original alone.
 */
package com.fr.web.attr;

import com.fr.general.FRLogger;
import com.fr.report.web.Printer;
import com.fr.report.web.WebPage;
import com.fr.report.web.WebWrite;
import com.fr.stable.StringUtils;
import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLable;
import com.fr.stable.xml.XMLableReader;

/**
 * The web settings of a template: the page title, the settings (tool bars, events, layout) of
 * page view and of write mode, and the server printers offered for printing.
 * XML: &lt;ReportWebAttr&gt; &lt;Title&gt;, &lt;WebPageContent&gt;, &lt;WebWriteContent&gt;, &lt;ServerPrinter&gt;.
 */
public class ReportWebAttr implements XMLable {

    public static final String XML_TAG = "ReportWebAttr";

    private String title;
    private WebPage webPage;
    private WebWrite webWrite;
    private Printer printer;

    public ReportWebAttr() {
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * @return the page view settings, null when the template has none
     */
    public WebPage getWebPage() {
        return webPage;
    }

    public void setWebPage(WebPage webPage) {
        this.webPage = webPage;
    }

    /**
     * @return the write mode settings, null when the template has none
     */
    public WebWrite getWebWrite() {
        return webWrite;
    }

    public void setWebWrite(WebWrite webWrite) {
        this.webWrite = webWrite;
    }

    public Printer getPrinter() {
        return printer;
    }

    public void setPrinter(Printer printer) {
        this.printer = printer;
    }

    public void readXML(XMLableReader reader) {
        // The reader also calls this for the ReportWebAttr element itself; only its children carry
        // settings.
        if (!reader.isChildNode()) {
            return;
        }
        String tagName = reader.getTagName();
        if ("Title".equals(tagName)) {
            String value = reader.getElementValue();
            this.title = value;
        } else if ("WebPageContent".equals(tagName)) {
            // Each part is read into a new instance, so a second WebPageContent element replaces
            // the first rather than merging with it.
            this.webPage = (WebPage) reader.readXMLObject(new WebPage());
        } else if ("WebWriteContent".equals(tagName)) {
            this.webWrite = (WebWrite) reader.readXMLObject(new WebWrite());
        } else if ("ServerPrinter".equals(tagName)) {
            this.printer = (Printer) reader.readXMLObject(new Printer());
        }
    }

    public void writeXML(XMLPrintWriter writer) {
        writer.startTAG(XML_TAG);
        // A null or blank title writes no Title element, so reading it back leaves the title null.
        if (StringUtils.isNotBlank(title)) {
            writer.startTAG("Title").textNode(title).end();
        }
        if (webPage != null) {
            writer.startTAG("WebPageContent");
            webPage.writeXML(writer);
            writer.end();
        }
        if (webWrite != null) {
            writer.startTAG("WebWriteContent");
            webWrite.writeXML(writer);
            writer.end();
        }
        // The printer writes its own element directly, with no wrapper tag of this class around
        // it.
        if (printer != null) {
            printer.writeXML(writer);
        }
        writer.end();
    }

    public Object clone() throws CloneNotSupportedException {
        // super.clone copies fields shallowly; the title is a String and can be shared, while the
        // nested settings are replaced with their own clones below.
        ReportWebAttr cloned = (ReportWebAttr) super.clone();
        try {
            if (webPage != null) {
                cloned.webPage = (WebPage) webPage.clone();
            }
            if (webWrite != null) {
                cloned.webWrite = (WebWrite) webWrite.clone();
            }
            if (printer != null) {
                cloned.printer = (Printer) printer.clone();
            }
        } catch (CloneNotSupportedException e) {
            FRLogger.getLogger().error(e.getMessage(), e);
            throw e;
        }
        return cloned;
    }
}
