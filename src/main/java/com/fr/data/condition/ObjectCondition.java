/*
 * Tests a value directly against one Compare; for a data-model row it reads the filtered column's
 * value and reuses eval. The dependencies, formula resolving and formula list come from the
 * Compare through the base-class helpers. The Compare is the only XML content.
 */
package com.fr.data.condition;

import com.fr.data.core.Compare;
import com.fr.data.core.DataCoreUtils;
import com.fr.general.ComparatorUtils;
import com.fr.general.data.DataModel;
import com.fr.script.Calculator;
import com.fr.stable.script.CalculatorProvider;
import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLableReader;

import java.util.List;

/**
 * Compares the value itself (or the filtered column) with a Compare.
 */
public class ObjectCondition extends AbstractCondition {

    /**
     * May be null; then eval is always false and no XML is written.
     */
    private Compare compare;

    public ObjectCondition() {
    }

    public ObjectCondition(Compare compare) {
        this.compare = compare;
    }

    public Compare getCompare() {
        return compare;
    }

    public void setCompare(Compare compare) {
        this.compare = compare;
    }

    public boolean eval(Object value, Calculator calculator) {
        // A null compare makes every value fail.
        return compare != null && compare.eval(value, calculator);
    }

    protected boolean evalRow(DataModel dataModel, int rowIndex, int columnIndex, Calculator calculator) {
        // No column name is looked up here; the value always comes from the column being filtered.
        return eval(DataCoreUtils.getTableDataValue(dataModel, rowIndex, columnIndex), calculator);
    }

    public String[] dependence(CalculatorProvider calculator) {
        return dependenceOf(compare);
    }

    public void formula2Value(Calculator calculator) {
        formula2Value(compare, calculator);
    }

    public void buidExecuteSequenceList(List list, Calculator calculator) {
        addFormula(compare, list);
    }

    public void readXML(XMLableReader reader) {
        // Only a Compare child tag is read, and a new Compare replaces any earlier one.
        if (reader.isChildNode() && Compare.XML_TAG.equals(reader.getTagName())) {
            Compare c = new Compare();
            reader.readXMLObject(c);
            this.compare = c;
        }
    }

    public void writeXML(XMLPrintWriter writer) {
        if (compare != null) {
            writer.startTAG(Compare.XML_TAG);
            compare.writeXML(writer);
            writer.end();
        }
    }

    public boolean equals(Object obj) {
        return obj instanceof ObjectCondition && ComparatorUtils.equals(((ObjectCondition) obj).compare, compare);
    }

    public String toString() {
        // String.valueOf gives "null" when no compare is set.
        return String.valueOf(compare);
    }

    public Object clone() throws CloneNotSupportedException {
        ObjectCondition cloned = (ObjectCondition) super.clone();
        // The compare is cloned so the two copies can be changed separately.
        if (compare != null) {
            cloned.compare = (Compare) compare.clone();
        }
        return cloned;
    }
}
