/*
 * Gives widget library entries empty XML reading and writing, treats any two of them as equal and
 * hashes by runtime class; a subclass holding state must override these to compare and store it.
 */
package com.fr.form.ui;

import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLableReader;

/**
 * Base of the widget library entries. It keeps no state of its own.
 */
public abstract class AbstractWidgetConfig implements WidgetConfig {

    public AbstractWidgetConfig() {
    }

    public void readXML(XMLableReader reader) {
    }

    public void writeXML(XMLPrintWriter writer) {
    }

    public boolean equals(Object obj) {
        return obj instanceof AbstractWidgetConfig;
    }

    public int hashCode() {
        return getClass().hashCode();
    }

    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }
}
