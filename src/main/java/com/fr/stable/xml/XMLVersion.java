/*
 * Tracks two versions of the document being read. The format version starts at the current format
 * and is replaced only by text that parses as a number. Each isAfter test is an "at least"
 * comparison on it, so tests for older changes stay true for newer documents. The report version
 * is stored as given, defaults to 0 and is not part of toString.
 */
package com.fr.stable.xml;

import java.io.Serializable;

/**
 * The versions of the document being read: the xml format version (from the "XMLVersion"
 * element, see XMLableReader.setXmlVersionByString) and the report version (from the "Version"
 * element, see setVersion).
 *
 * The format version is a number; the isAfterXXX tests tell whether the document already uses
 * the format introduced by that change. A document that does not state its format version is
 * taken to be in the current format.
 */
public class XMLVersion implements Serializable {

    public static final long REPORT_REFECT_FOR65_4_XML_VERSION = 1L;
    // after 65_4: files between the two keep header and footer heights in millimetres
    public static final long UNIT_REFECT_XML_VERSION = 2L;
    public static final long REPORT_REFECT_FOR7_0_XML_VERSION = 3L;
    public static final long REPORT_REFECT_FOR7_0_6_XML_VERSION = 4L;
    public static final long PRIVILGE_FOR7_1_0_XML_VERSION = 5L;

    /**
     * The format written by this code.
     */
    public static final long CURRENT_XML_VERSION = PRIVILGE_FOR7_1_0_XML_VERSION;

    /**
     * A document without an XMLVersion element keeps this value, so every isAfter test returns
     * true and the document is read as current.
     */
    private long xmlVersion = CURRENT_XML_VERSION;
    private double version = 0;

    public XMLVersion() {
    }

    /**
     * Sets the format version from its text; text that is not a number is ignored.
     * @param text the version text
     */
    public void setXmlVersionByString(String text) {
        if (text == null) {
            return;
        }
        try {
            // Surrounding spaces are trimmed, so " 3 " gives 3, while "3.0" does not parse as a
            // long. With 3, isAfterREPORT_REFECT_FOR7_0_XML_VERSION is true and
            // isAfterREPORT_REFECT_FOR7_0_6_XML_VERSION is false.
            this.xmlVersion = Long.parseLong(text.trim());
        } catch (NumberFormatException e) {
            // keeps the previous version
        }
    }

    public long getXmlVersion() {
        return xmlVersion;
    }

    public double getVersion() {
        return version;
    }

    public void setVersion(double version) {
        this.version = version;
    }

    public boolean isAfterUNIT_REFECT_XML_VERSION() {
        return xmlVersion >= UNIT_REFECT_XML_VERSION;
    }

    public boolean isAfterREPORT_REFECT_FOR65_4_XML_VERSION() {
        return xmlVersion >= REPORT_REFECT_FOR65_4_XML_VERSION;
    }

    public boolean isAfterREPORT_REFECT_FOR7_0_XML_VERSION() {
        return xmlVersion >= REPORT_REFECT_FOR7_0_XML_VERSION;
    }

    public boolean isAfterREPORT_REFECT_FOR7_0_6_XML_VERSION() {
        return xmlVersion >= REPORT_REFECT_FOR7_0_6_XML_VERSION;
    }

    public boolean isAfterPRIVILGE_FOR7_1_0_XML_VERSION() {
        return xmlVersion >= PRIVILGE_FOR7_1_0_XML_VERSION;
    }

    public String toString() {
        return String.valueOf(xmlVersion);
    }
}
