/*
 * Gives highlight actions no-op defaults for dependency analysis and XML, so a subclass overrides
 * only what it uses. Equality and the hash code depend on the runtime class alone.
 */
package com.fr.report.cell.cellattr.highlight;

import com.fr.stable.ColumnRow;
import com.fr.stable.script.CalculatorProvider;
import com.fr.stable.script.ExTool;
import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLableReader;

/**
 * Base of the highlight actions: by default an action depends on no cell and has nothing of its
 * own to read or write.
 */
public abstract class AbstractHighlightAction implements HighlightAction {

    public void analyzeCorrelative(CalculatorProvider provider, ExTool exTool, ColumnRow currentCr) {
    }

    public String[] dependence(CalculatorProvider ca) {
        // Returns a new empty array on each call, meaning the action depends on no cell names.
        return new String[0];
    }

    public void readXML(XMLableReader reader) {
    }

    public void writeXML(XMLPrintWriter writer) {
    }

    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    /**
     * Subclasses compare their own fields; here only the class matters.
     */
    public boolean equals(Object o) {
        // Two instances of the same subclass are equal unless that subclass overrides this, and an
        // instance never equals one of a different class.
        return o != null && o.getClass() == this.getClass();
    }

    public int hashCode() {
        return getClass().hashCode();
    }
}
