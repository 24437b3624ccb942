/*
 * A role identified only by its name, which XML keeps in the name attribute. equals and hashCode
 * both derive from the name, including null, so two Authority objects with the same name match in
 * sets and maps.
 */
package com.fr.privilege;

import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLable;
import com.fr.stable.xml.XMLableReader;

/**
 * 角色. Two authorities are equal when their names are equal. In XML it is an
 * Authority element with a name attribute.
 */
public class Authority implements XMLable {
    private static final long serialVersionUID = 3573153470926286546L;

    public static final String XML_TAG = "Authority";

    private String name;

    public Authority() {
    }

    public Authority(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * 读取XML
     *
     * @param reader xml读取器
     */
    public void readXML(XMLableReader reader) {
        // Only the attribute step is handled. A missing name attribute leaves the current name
        // unchanged.
        if (reader.isAttr()) {
            String tmpVal = reader.getAttrAsString("name", null);
            if (tmpVal != null) {
                this.name = tmpVal;
            }
        }
    }

    /**
     * 写XML
     *
     * @param writer xml写入器
     */
    public void writeXML(XMLPrintWriter writer) {
        writer.startTAG(XML_TAG);
        // A null name is written as an element without a name attribute, which a fresh Authority
        // reads back as null.
        if (name != null) {
            writer.attr("name", name);
        }
        writer.end();
    }

    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    public boolean equals(Object obj) {
        if (!(obj instanceof Authority)) {
            return false;
        }
        String other = ((Authority) obj).name;
        return name == null ? other == null : name.equals(other);
    }

    public int hashCode() {
        return name == null ? 0 : name.hashCode();
    }

    /**
     * Returns null when no name is set.
     */
    public String toString() {
        return name;
    }
}
