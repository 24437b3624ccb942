/*
 * Stores an analysis design's content string in XML. writeXML wraps it in a "Content" element
 * inside an ADHOCDesignSetting element, and readXML takes it back from that child. A null content
 * writes no Content element, and a Content element with no text leaves the current content
 * unchanged.
 */
package com.fr.fs.adhoc;

import com.fr.general.ComparatorUtils;
import com.fr.stable.xml.XMLFileReader;
import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLable;
import com.fr.stable.xml.XMLableReader;

/**
 * The design of an analysis as the web designer sends it: a content string (its JSON), kept as
 * the text of the "Content" element of the file. Subclasses say how a file is read
 * (XMLFileReader).
 */
public abstract class ADHOCDesignSetting implements XMLable, XMLFileReader {

    private static final long serialVersionUID = -6711384416390573020L;

    public static final String XML_TAG = "ADHOCDesignSetting";
    private static final String CONTENT_TAG = "Content";

    private String content;

    public ADHOCDesignSetting() {
    }

    /**
     * @param cs the content string of the design
     */
    public ADHOCDesignSetting(String cs) {
        this.content = cs;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void readXML(XMLableReader reader) {
        // Only a child element named Content is read, and attributes and other tags leave the
        // content as it was.
        if (reader.isChildNode() && ComparatorUtils.equals(CONTENT_TAG, reader.getTagName())) {
            String value = reader.getElementValue();
            if (value != null) {
                this.content = value;
            }
        }
    }

    public void writeXML(XMLPrintWriter writer) {
        writer.startTAG(XML_TAG);
        if (content != null) {
            writer.startTAG(CONTENT_TAG).textNode(content).end();
        }
        writer.end();
    }

    public Object clone() throws CloneNotSupportedException {
        // The content string is shared with the copy, and since strings cannot be changed the two
        // stay independent.
        return super.clone();
    }
}
