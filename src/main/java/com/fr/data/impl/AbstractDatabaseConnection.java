/*
 * Holds the original and new charset names that data models use to re-encode SQL text and values,
 * and reads and writes them as a DatabaseAttr XML element. It always reports itself as a database
 * connection and never as any other kind.
 */
package com.fr.data.impl;

import com.fr.general.ComparatorUtils;
import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLableReader;

public abstract  class AbstractDatabaseConnection  implements Connection {
    private String originalCharsetName = null;
    private String newCharsetName = null;

    public String getOriginalCharsetName() {
        return originalCharsetName;
    }

    public void setOriginalCharsetName(String originalCharsetName) {
        this.originalCharsetName = originalCharsetName;
    }

    public String getNewCharsetName() {
        return newCharsetName;
    }

    public void setNewCharsetName(String newCharsetName) {
        this.newCharsetName = newCharsetName;
    }

    public boolean isDatabaseConnection() {
        return true;
    }

    public boolean isXMLAConnection() {
        return false;
    }

    public boolean isFineBIConnection() {
        return false;
    }

    /**
     * Two AbstractDatabaseConnection instances of any subclass are equal when both of their
     * charset names match under ComparatorUtils.
     */
    public boolean equals(Object obj){
        if(!(obj instanceof AbstractDatabaseConnection)){
            return false;
        }
        return  ComparatorUtils.equals(getOriginalCharsetName(),((Connection)obj).getOriginalCharsetName()) &&
                ComparatorUtils.equals(getNewCharsetName(),((Connection)obj).getNewCharsetName());
    }

    /**
     * Only a child DatabaseAttr node is read; a missing attribute sets that name to null.
     */
    public void readXML(XMLableReader reader) {
        if (reader.isChildNode() && "DatabaseAttr".equals(reader.getTagName())) {
            setOriginalCharsetName(reader.getAttrAsString("originalCharsetName", null));
            setNewCharsetName(reader.getAttrAsString("newCharsetName", null));
        }
    }

    public void writeXML(XMLPrintWriter writer) {
        writer.startTAG("DatabaseAttr");
        // Null names are left out of the element, and readXML turns them back into null.
        if (getOriginalCharsetName() != null) {
            writer.attr("originalCharsetName", getOriginalCharsetName());
        }

        if (getNewCharsetName() != null) {
            writer.attr("newCharsetName", getNewCharsetName());
        }
        writer.end();
    }

    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

}
