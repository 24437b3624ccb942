/*
 * Tests a named column against one Compare. For a single value, a Result is first turned into that
 * column's value. For a data-model row, the column is looked up by name and the filtered column is
 * used when the name is not found. The Compare also supplies the dependencies and formulas, and
 * the XML stores the name and the compare as separate child tags.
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
 * Compares the column named columnName with a Compare.
 */
public class CommonCondition extends AbstractCondition {

    /**
     * The column is looked up by name in the data model; it may be null, and then no CNAME tag is
     * written.
     */
    private String columnName;
    private Compare compare;

    public CommonCondition() {
    }

    public CommonCondition(String columnName, Compare compare) {
        this.columnName = columnName;
        this.compare = compare;
    }

    public CommonCondition(String columnName, int op, Object value) {
        this(columnName, new Compare(op, value));
    }

    public String getColumnName() {
        return columnName;
    }

    public void setColumnName(String columnName) {
        this.columnName = columnName;
    }

    public Compare getCompare() {
        return compare;
    }

    public void setCompare(Compare compare) {
        this.compare = compare;
    }

    /**
     * A Result gives the value of the column; any other value is compared as it is.
     */
    public boolean eval(Object value, Calculator calculator) {
        if (value instanceof Result) {
            // Lets the Result supply the value that belongs to this condition's column.
            value = ((Result) value).toResult(this);
        }
        // A condition with no compare never holds.
        return compare != null && compare.eval(value, calculator);
    }

    protected boolean evalRow(DataModel dataModel, int rowIndex, int columnIndex, Calculator calculator) {
        // The name is looked up again for every row tested.
        int index = DataCoreUtils.getColumnIndexByName(dataModel, columnName);
        // A negative index is treated as not found, and the column being filtered is compared
        // instead.
        if (index < 0) {
            index = columnIndex;
        }
        return compare != null && compare.eval(DataCoreUtils.getTableDataValue(dataModel, rowIndex, index), calculator);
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
        if (reader.isChildNode()) {
            String tagName = reader.getTagName();
            // Each child tag fills one field; unknown tags are ignored.
            if ("CNAME".equals(tagName)) {
                this.columnName = reader.getElementValue();
            } else if (Compare.XML_TAG.equals(tagName)) {
                // A new Compare replaces any compare already set, instead of updating it.
                Compare c = new Compare();
                reader.readXMLObject(c);
                this.compare = c;
            }
        }
    }

    public void writeXML(XMLPrintWriter writer) {
        // A null field writes no tag.
        if (columnName != null) {
            writer.startTAG("CNAME").textNode(columnName).end();
        }
        if (compare != null) {
            writer.startTAG(Compare.XML_TAG);
            compare.writeXML(writer);
            writer.end();
        }
    }

    public boolean equals(Object obj) {
        return obj instanceof CommonCondition
                && ComparatorUtils.equals(((CommonCondition) obj).columnName, columnName)
                && ComparatorUtils.equals(((CommonCondition) obj).compare, compare);
    }

    public String toString() {
        return columnName + " " + compare;
    }

    public Object clone() throws CloneNotSupportedException {
        CommonCondition cloned = (CommonCondition) super.clone();
        // The compare is cloned so that the two copies can change their compares independently.
        if (compare != null) {
            cloned.compare = (Compare) compare.clone();
        }
        return cloned;
    }
}
