/*
 * Describes where one column's value comes from and how the state of the row's cells affects it.
 * DMLConfig evaluates each config per row with evaluate, and gathers its cells through
 * getRelatedColumnRows to drive row iteration. isModified, isDeleted and isDeletedColumnRow all
 * read the write-state bits of those cells through the calculator.
 */
package com.fr.write.config;

import com.fr.general.ComparatorUtils;
import com.fr.general.GeneralUtils;
import com.fr.general.xml.GeneralXMLTools;
import com.fr.script.Calculator;
import com.fr.stable.ColumnRow;
import com.fr.stable.ColumnRowRelated;
import com.fr.stable.FCloneable;
import com.fr.stable.FormulaProvider;
import com.fr.stable.xml.StableXMLUtils;
import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLable;
import com.fr.stable.xml.XMLableReader;

/**
 * One column of a DML submit: the database column name, where its value comes from (a cell, a
 * formula or a constant), whether it is a key column (it then goes into the where condition) and
 * whether an unmodified value is left out of an update.
 */
public class ColumnConfig implements XMLable {

    public static final String XML_TAG = "ColumnConfig";

    /**
     * Bits of the write state of a cell, as "$A1_state" gives it.
     */
    public static final int STATE_MODIFIED = 1;
    /**
     * The flags combine: a state of 5 is modified and newly inserted, and a state of 2 is deleted.
     */
    public static final int STATE_DELETED = 1 << 1;
    public static final int STATE_NEWINSERT = 1 << 2;

    private String columnName;
    /**
     * Holds a ColumnRow, a FormulaProvider or any other object taken as a constant; evaluate and
     * getRelatedColumnRows branch on that type.
     */
    private Object columnValue;
    private boolean isKey = false;
    private boolean skipUnmodified = false;

    public ColumnConfig() {
    }

    public ColumnConfig(String columnName, Object columnValue) {
        this(columnName, columnValue, false, false);
    }

    public ColumnConfig(String columnName, Object columnValue, boolean isKey, boolean skipUnmodified) {
        this.columnName = columnName;
        this.columnValue = columnValue;
        this.isKey = isKey;
        this.skipUnmodified = skipUnmodified;
    }

    public String getColumnName() {
        return columnName;
    }

    public void setColumnName(String columnName) {
        this.columnName = columnName;
    }

    public Object getColumnValue() {
        return columnValue;
    }

    public void setColumnValue(Object columnValue) {
        this.columnValue = columnValue;
    }

    public boolean isKey() {
        return isKey;
    }

    public void setKey(boolean isKey) {
        this.isKey = isKey;
    }

    public boolean isSkipUnmodified() {
        return skipUnmodified;
    }

    public void setSkipUnmodified(boolean skipUnmodified) {
        this.skipUnmodified = skipUnmodified;
    }

    /**
     * The cells the value comes from: the cell itself, the cells a formula refers to, or none
     * for a constant.
     */
    public ColumnRow[] getRelatedColumnRows() {
        // A null result from the value becomes an empty array, so callers can loop without a null
        // check. A new array is made on each call.
        if (columnValue instanceof ColumnRowRelated) {
            ColumnRow[] crs = ((ColumnRowRelated) columnValue).getRelatedColumnRows();
            return crs == null ? new ColumnRow[0] : crs;
        }
        return new ColumnRow[0];
    }

    /**
     * The value for the current row: a cell is resolved and a formula evaluated with ca, a
     * constant is returned as it is.
     */
    public Object evaluate(Calculator ca) throws Exception {
        Object value = columnValue;
        // Without a calculator, cells and formulas are not resolved and the raw value comes back.
        if (ca == null) {
            return value;
        }
        if (value instanceof ColumnRow) {
            // The cell is resolved for the row the calculator is currently set to, which
            // DBWritable.setCurrentColumnRow arranges before each run.
            return ca.resolveVariable(value);
        } else if (value instanceof FormulaProvider) {
            return ca.evalValue((FormulaProvider) value);
        }
        return value;
    }

    /**
     * The write state of the cell cr as the calculator gives it ("$A1_state"); -1 when it is not
     * known.
     */
    private static int getCellState(Calculator ca, ColumnRow cr) {
        // An invalid cell or a missing calculator yields -1, the same as an unknown state.
        if (ca == null || !ColumnRow.validate(cr)) {
            return -1;
        }
        try {
            // The state expression is evaluated as a formula. When it gives no number, the state
            // is taken as unknown (-1).
            Number state = GeneralUtils.objectToNumber(ca.eval(cr.stateDescription()), true);
            return state == null ? -1 : state.intValue();
        } catch (Exception e) {
            // no write state known for this cell
            return -1;
        }
    }

    /**
     * Whether a cell the value comes from was changed by the user or newly inserted. A constant
     * never counts as modified; a cell whose state is not known does.
     */
    public boolean isModified(Calculator ca) {
        ColumnRow[] crs = getRelatedColumnRows();
        for (int i = 0; i < crs.length; i++) {
            int state = getCellState(ca, crs[i]);
            // An unknown state (-1) counts as modified. For example, state 4 (new insert) returns
            // true, while state 2 (deleted only) or 0 moves on to the next cell.
            if (state == -1 || (state & (STATE_MODIFIED | STATE_NEWINSERT)) != 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Whether the value comes from exactly one cell and that cell was deleted.
     */
    public boolean isDeleted(Calculator ca) {
        ColumnRow[] crs = getRelatedColumnRows();
        // A value built from several cells, such as a formula over A1 and B1, is never reported as
        // deleted here; isDeletedColumnRow covers that case.
        if (crs.length != 1) {
            return false;
        }
        int state = getCellState(ca, crs[0]);
        // Unlike isModified, this method does not take an unknown state as deleted.
        return state != -1 && (state & STATE_DELETED) != 0;
    }

    /**
     * Whether the value comes from cells of which one was deleted, which marks the whole row as
     * deleted.
     */
    public boolean isDeletedColumnRow(Calculator ca) {
        ColumnRow[] crs = getRelatedColumnRows();
        for (int i = 0; i < crs.length; i++) {
            int state = getCellState(ca, crs[i]);
            // Returns on the first deleted cell. For example, states 0 and 3 give true, because 3
            // has the deleted bit.
            if (state != -1 && (state & STATE_DELETED) != 0) {
                return true;
            }
        }
        return false;
    }

    public void readXML(XMLableReader reader) {
        // Attributes come in the attribute pass and the value in the child pass. A missing name
        // stays null, and both flags default to false.
        if (reader.isAttr()) {
            this.columnName = reader.getAttrAsString("name", null);
            this.isKey = reader.getAttrAsBoolean("isKey", false);
            this.skipUnmodified = reader.getAttrAsBoolean("skipUnmodified", false);
        } else if (reader.isChildNode()) {
            String tagName = reader.getTagName();
            if ("ColumnRow".equals(tagName)) {
                // Absent column or row attributes give 0.
                this.columnValue = ColumnRow.valueOf(reader.getAttrAsInt("column", 0), reader.getAttrAsInt("row", 0));
            } else if ("O".equals(tagName)) {
                this.columnValue = GeneralXMLTools.readObject(reader);
            }
        }
    }

    public void writeXML(XMLPrintWriter writer) {
        writer.startTAG(XML_TAG).attr("name", columnName).attr("isKey", isKey).attr("skipUnmodified", skipUnmodified);
        // Cells are written as ColumnRow elements and everything else through writeObject,
        // matching the two child tags that readXML accepts.
        if (columnValue instanceof ColumnRow) {
            StableXMLUtils.writeColumnRow(writer, (ColumnRow) columnValue);
        } else {
            GeneralXMLTools.writeObject(writer, columnValue);
        }
        writer.end();
    }

    public boolean equals(Object obj) {
        if (!(obj instanceof ColumnConfig)) {
            return false;
        }
        ColumnConfig other = (ColumnConfig) obj;
        return isKey == other.isKey && skipUnmodified == other.skipUnmodified
                && ComparatorUtils.equals(columnName, other.columnName)
                && ComparatorUtils.equals(columnValue, other.columnValue);
    }

    public int hashCode() {
        // Only the name is hashed. Equal configs share a name, so this agrees with equals.
        return columnName == null ? 0 : columnName.hashCode();
    }

    public String toString() {
        return columnName + (isKey ? "(key)" : "") + "=" + columnValue;
    }

    public Object clone() throws CloneNotSupportedException {
        ColumnConfig cloned = (ColumnConfig) super.clone();
        // Values that are not FCloneable, such as strings or numbers, are shared between the
        // source and the copy.
        if (columnValue instanceof FCloneable) {
            cloned.columnValue = ((FCloneable) columnValue).clone();
        }
        return cloned;
    }
}
