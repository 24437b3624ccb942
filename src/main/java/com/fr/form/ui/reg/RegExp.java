/*
 * Base of the editor text checks: subclasses supply toRegText, and equality, hashing and toString
 * all derive from that text. The XML hooks do nothing here, and subclasses with their own state
 * override them.
 */
package com.fr.form.ui.reg;

import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLable;
import com.fr.stable.xml.XMLableReader;

/**
 * A check applied in the browser to the text typed into an editor. The page receives the
 * expression text from toRegText(); an empty text means no check.
 * Written in XML as a "Reg" element carrying the class name (see WidgetXmlUtils.readXMLReg).
 */
public abstract class RegExp implements XMLable {

    /**
     * @return the regular expression text for the client, never null
     */
    public abstract String toRegText();

    public void readXML(XMLableReader reader) {
    }

    public void writeXML(XMLPrintWriter writer) {
    }

    public boolean equals(Object obj) {
        // Exact classes are compared, so a NoneReg and an empty CustomReg are unequal although
        // both give the empty text.
        return obj != null && obj.getClass() == this.getClass()
                && toRegText().equals(((RegExp) obj).toRegText());
    }

    public int hashCode() {
        return toRegText().hashCode();
    }

    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    public String toString() {
        return toRegText();
    }
}
