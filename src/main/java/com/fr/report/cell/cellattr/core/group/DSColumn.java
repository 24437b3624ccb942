/*
 * Describes a dataset-column cell as plain fields, set by the designer or read from XML child
 * nodes. readXML is called once per child node and fills the field that matches the tag. writeXML
 * writes the same tags and skips those left at their defaults. clone deep-copies the grouper,
 * condition, select count and every parameter, so a clone can be edited without touching the
 * original. hashCode uses only the two names, which equals also compares.
 */
package com.fr.report.cell.cellattr.core.group;

import com.fr.base.BaseXMLUtils;
import com.fr.base.Parameter;
import com.fr.general.data.Condition;
import com.fr.data.core.DataCoreXmlUtils;
import com.fr.general.ComparatorUtils;
import com.fr.general.xml.GeneralXMLTools;
import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLable;
import com.fr.stable.xml.XMLableReader;

/**
 * The value of a cell that expands over a column of a dataset: the dataset name, the column name
 * (or "#n" for the n-th column, counting from 1), how rows are grouped, a filter condition, the
 * sort order, which rows are kept, a formula applied to each result ("$$$" is the current value)
 * and the parameters passed to the dataset.
 */
public class DSColumn implements XMLable {

    public static final String XML_TAG = "DSColumn";

    /**
     * Sort orders.
     */
    public static final int ORDER_NONE = 0;
    public static final int ORDER_ASC = 1;
    public static final int ORDER_DESC = 2;

    private String dsName;
    private String columnName;
    /**
     * A new column groups with a FunctionGrouper; readXML replaces it only when the RecordGrouper
     * node yields a RecordGrouper.
     */
    private RecordGrouper grouper = new FunctionGrouper();
    private Condition condition;
    private int order = ORDER_NONE;
    private SelectCount selectCount;
    /**
     * Null means there is no result formula; readXML turns empty text into null, so it is not
     * written back.
     */
    private String result;
    /**
     * Starts empty, and setParameters turns null into an empty array, so writeXML can test the
     * length.
     */
    private Parameter[] parameters = new Parameter[0];

    public DSColumn() {
    }

    public DSColumn(String dsName, String columnName) {
        this.dsName = dsName;
        this.columnName = columnName;
    }

    public String getDSName() {
        return dsName;
    }

    public void setDSName(String dsName) {
        this.dsName = dsName;
    }

    public String getColumnName() {
        return columnName;
    }

    public void setColumnName(String columnName) {
        this.columnName = columnName;
    }

    /**
     * The 0-based column index when the column is given as "#n"; -1 otherwise.
     */
    public int getColumnIndex() {
        // Only a name starting with "#" is parsed; any other name, including null, gives -1.
        if (columnName != null && columnName.startsWith("#")) {
            try {
                // The 1-based number is shifted to 0-based. "#3" gives 2, and "# 3" also gives 2
                // because of the trim. "#0" gives -1, the same value as "no index".
                return Integer.parseInt(columnName.substring(1).trim()) - 1;
            } catch (NumberFormatException e) {
                // Covers "#" on its own and text such as "#x"; both give -1.
                return -1;
            }
        }
        return -1;
    }

    public RecordGrouper getGrouper() {
        return grouper;
    }

    public void setGrouper(RecordGrouper grouper) {
        this.grouper = grouper;
    }

    public Condition getCondition() {
        return condition;
    }

    public void setCondition(Condition condition) {
        this.condition = condition;
    }

    public int getOrder() {
        return order;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    public SelectCount getSelectCount() {
        return selectCount;
    }

    public void setSelectCount(SelectCount selectCount) {
        this.selectCount = selectCount;
    }

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    /**
     * Never null.
     */
    public Parameter[] getParameters() {
        return parameters;
    }

    public void setParameters(Parameter[] parameters) {
        this.parameters = parameters == null ? new Parameter[0] : parameters;
    }

    public void readXML(XMLableReader reader) {
        // Only child nodes carry data; tags not named below are ignored, so unknown content is
        // skipped.
        if (reader.isChildNode()) {
            String tagName = reader.getTagName();
            if ("Attributes".equals(tagName)) {
                this.dsName = reader.getAttrAsString("dsName", null);
                this.columnName = reader.getAttrAsString("columnName", null);
            } else if ("Complex".equals(tagName)) {
                // When there is no Complex node this line never runs, so a new column keeps
                // ORDER_NONE, which writeXML also leaves out.
                this.order = reader.getAttrAsInt("order", ORDER_NONE);
            } else if (RecordGrouper.XML_TAG.equals(tagName)) {
                // Any other kind of object read from this node is dropped, and the current grouper
                // stays.
                XMLable g = GeneralXMLTools.readXMLable(reader);
                if (g instanceof RecordGrouper) {
                    this.grouper = (RecordGrouper) g;
                }
            } else if ("Condition".equals(tagName)) {
                this.condition = DataCoreXmlUtils.readXMLCondition(reader);
            } else if ("SelectCount".equals(tagName)) {
                // A new SelectCount is read and then stored, so a select count set earlier is
                // replaced, never merged.
                SelectCount sc = new SelectCount();
                sc.readXML(reader);
                this.selectCount = sc;
            } else if ("Result".equals(tagName)) {
                String text = reader.getElementValue();
                this.result = text == null || text.length() == 0 ? null : text;
            } else if ("Parameters".equals(tagName)) {
                this.parameters = BaseXMLUtils.readParameters(reader);
            }
        }
    }

    public void writeXML(XMLPrintWriter writer) {
        // Always written, even when both names are null.
        writer.startTAG("Attributes").attr("dsName", dsName).attr("columnName", columnName).end();
        if (order != ORDER_NONE) {
            writer.startTAG("Complex").attr("order", order).end();
        }
        if (grouper != null) {
            GeneralXMLTools.writeXMLable(writer, grouper, RecordGrouper.XML_TAG);
        }
        if (condition != null) {
            DataCoreXmlUtils.writeXMLCondition(writer, condition);
        }
        if (selectCount != null) {
            selectCount.writeXML(writer);
        }
        if (result != null) {
            writer.startTAG("Result").textNode(result).end();
        }
        // Nothing is written for an empty array, which is what a new column has.
        if (parameters.length > 0) {
            BaseXMLUtils.writeParameters(writer, parameters);
        }
    }

    public Object clone() throws CloneNotSupportedException {
        // super.clone copies the strings and the order as they are; the mutable parts are replaced
        // below.
        DSColumn cloned = (DSColumn) super.clone();
        if (grouper != null) {
            cloned.grouper = (RecordGrouper) grouper.clone();
        }
        if (condition != null) {
            cloned.condition = (Condition) condition.clone();
        }
        if (selectCount != null) {
            cloned.selectCount = (SelectCount) selectCount.clone();
        }
        // A new array is built even when it is empty, so the clone never shares the original's
        // array; null entries stay null.
        Parameter[] ps = new Parameter[parameters.length];
        for (int i = 0; i < ps.length; i++) {
            ps[i] = parameters[i] == null ? null : (Parameter) parameters[i].clone();
        }
        cloned.parameters = ps;
        return cloned;
    }

    public boolean equals(Object o) {
        if (!(o instanceof DSColumn)) {
            return false;
        }
        DSColumn other = (DSColumn) o;
        return ComparatorUtils.equals(dsName, other.dsName)
                && ComparatorUtils.equals(columnName, other.columnName)
                && order == other.order
                && ComparatorUtils.equals(grouper, other.grouper)
                && ComparatorUtils.equals(condition, other.condition)
                && ComparatorUtils.equals(result, other.result)
                && ComparatorUtils.equals(parameters, other.parameters);
    }

    public int hashCode() {
        // For example, dsName null and columnName "a" give 0 * 31 + "a".hashCode().
        return (dsName == null ? 0 : dsName.hashCode()) * 31 + (columnName == null ? 0 : columnName.hashCode());
    }

    /**
     * As written in a formula: dsName.select(columnName).
     */
    public String toString() {
        // For example, dsName "ds1" and columnName "name" give "ds1.select(name)"; a null name
        // prints as "null".
        return dsName + ".select(" + columnName + ")";
    }
}
