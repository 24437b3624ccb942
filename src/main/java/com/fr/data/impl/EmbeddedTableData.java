/*
 * Keeps a table in memory as a list of column names and a list of rows, each row a List of values,
 * and exposes it both directly and through a DataModel view backed by the same lists. embedify
 * builds such a table by copying a computed DataModel, optionally only its first rows. readXML and
 * writeXML store the columns and rows inside an EmbeddedTableData element, and null cells are
 * written as N tags so reading restores them as null in place. Equality and cloning cover both
 * lists in addition to the parent's state.
 */
package com.fr.data.impl;

import com.fr.data.AbstractParameterTableData;
import com.fr.general.ComparatorUtils;
import com.fr.general.data.DataModel;
import com.fr.general.data.TableDataException;
import com.fr.general.xml.GeneralXMLTools;
import com.fr.script.Calculator;
import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLReadable;
import com.fr.stable.xml.XMLableReader;

import java.util.ArrayList;
import java.util.List;

/**
 * Table data whose rows are kept in the template itself.
 */
public class EmbeddedTableData extends AbstractParameterTableData {

    public static final String XML_TAG = "EmbeddedTableData";

    /**
     * Set by the constructor, by addColumnNameAndData or by the name attribute in XML; it is
     * written only when not null.
     */
    private String name = null;
    /**
     * Column names in order; getValueAt gives null for a column index past the end of a row, so
     * rows may be shorter than this list.
     */
    private List columnNameList = new ArrayList();
    /**
     * Each row is a List of values.
     */
    private List rowData = new ArrayList();

    public EmbeddedTableData() {
    }

    public EmbeddedTableData(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Replaces the columns by columnNames and the rows by rows (each an Object[] or a List; null:
     * no rows); name names the data.
     */
    public void addColumnNameAndData(String[] columnNames, List rows, String name) {
        this.name = name;
        columnNameList = new ArrayList();
        // A null columnNames leaves no columns, and a null rows leaves no rows.
        for (int i = 0; columnNames != null && i < columnNames.length; i++) {
            columnNameList.add(columnNames[i]);
        }
        rowData = new ArrayList();
        for (int i = 0; rows != null && i < rows.size(); i++) {
            // Each row is copied into a new List, so later changes to the caller's arrays or lists
            // do not reach this table; a row that is neither an Object[] nor a List becomes an
            // empty row.
            Object row = rows.get(i);
            List list = new ArrayList();
            if (row instanceof Object[]) {
                Object[] values = (Object[]) row;
                for (int k = 0; k < values.length; k++) {
                    list.add(values[k]);
                }
            } else if (row instanceof List) {
                list.addAll((List) row);
            }
            rowData.add(list);
        }
    }

    public void addColumn(String columnName) {
        columnNameList.add(columnName);
    }

    public void addRow(List row) {
        // A null row is stored as an empty list so that getValueAt can always call size on it; a
        // given list is kept, not copied.
        rowData.add(row == null ? new ArrayList() : row);
    }

    public void clear() {
        // Clears the lists in place, so a list obtained earlier from getRowData also loses its
        // rows.
        columnNameList.clear();
        rowData.clear();
    }

    /**
     * The rows, each a List of values (the kept list itself).
     */
    public List getRowData() {
        return rowData;
    }

    public int getColumnCount() {
        return columnNameList.size();
    }

    public String getColumnName(int columnIndex) {
        // Out-of-range indexes give null instead of throwing; getValueAt does the same for both
        // the row and the column.
        return columnIndex >= 0 && columnIndex < columnNameList.size() ? (String) columnNameList.get(columnIndex) : null;
    }

    public int getRowCount() {
        return rowData.size();
    }

    public Object getValueAt(int rowIndex, int columnIndex) {
        if (rowIndex < 0 || rowIndex >= rowData.size()) {
            return null;
        }
        List row = (List) rowData.get(rowIndex);
        return columnIndex >= 0 && columnIndex < row.size() ? row.get(columnIndex) : null;
    }

    /**
     * A copy of the rows of tableData as computed with calculator.
     */
    public static EmbeddedTableData embedify(com.fr.base.TableData tableData, Calculator calculator) throws TableDataException {
        // -1 selects the unbounded path, which copies every row that getRowCount reports.
        return embedify(tableData, calculator, -1);
    }

    /**
     * A copy of the first rowLimit rows of tableData as computed with calculator, or of all of them when rowLimit
     * is negative; the rows after them are not read, and the model made for a part is released.
     */
    public static EmbeddedTableData embedify(com.fr.base.TableData tableData, Calculator calculator, int rowLimit) throws TableDataException {
        EmbeddedTableData embedded = new EmbeddedTableData();
        DataModel model = tableData.createDataModel(calculator);
        int columnCount = model.getColumnCount();
        for (int i = 0; i < columnCount; i++) {
            embedded.addColumn(model.getColumnName(i));
        }
        // With a non-negative limit the loop stops at the limit or at the first index hasRow
        // rejects; for example, rowLimit 100 on a 30-row model copies 30 rows. With a negative
        // limit it relies on getRowCount and skips hasRow.
        int rowCount = rowLimit < 0 ? model.getRowCount() : rowLimit;
        for (int r = 0; r < rowCount && (rowLimit < 0 || model.hasRow(r)); r++) {
            List row = new ArrayList();
            for (int c = 0; c < columnCount; c++) {
                row.add(model.getValueAt(r, c));
            }
            embedded.addRow(row);
        }
        // release runs only for a limited copy, and any failure from it is rethrown as a
        // TableDataException that keeps the cause.
        if (rowLimit >= 0) {
            try {
                model.release();
            } catch (Exception e) {
                throw new TableDataException(e.getMessage(), e);
            }
        }
        return embedded;
    }

    public DataModel createDataModel(Calculator calculator) {
        // Each call returns a new view on the live lists, so later changes to this table show in
        // models already handed out; the calculator, session id and row number are ignored.
        return new EmbeddedDataModel();
    }

    public DataModel createDataModel(Calculator calculator, String sessionID) {
        return createDataModel(calculator);
    }

    public DataModel createDataModel(Calculator calculator, int rowNum) {
        return createDataModel(calculator);
    }

    private class EmbeddedDataModel implements DataModel {

        public int getColumnCount() throws TableDataException {
            return EmbeddedTableData.this.getColumnCount();
        }

        public String getColumnName(int columnIndex) throws TableDataException {
            return EmbeddedTableData.this.getColumnName(columnIndex);
        }

        public int getRowCount() throws TableDataException {
            return EmbeddedTableData.this.getRowCount();
        }

        public Object getValueAt(int rowIndex, int columnIndex) throws TableDataException {
            return EmbeddedTableData.this.getValueAt(rowIndex, columnIndex);
        }

        public boolean hasRow(int rowIndex) throws TableDataException {
            // Uses the current row count, so hasRow(n) holds exactly when 0 <= n < getRowCount().
            return rowIndex >= 0 && rowIndex < getRowCount();
        }

        public void release() throws Exception {
        }
    }

    /**
     * Reads &lt;EmbeddedTableData&gt;&lt;Columns&gt;&lt;Column name=""/&gt;...&lt;/Columns&gt;
     * &lt;Rows&gt;&lt;Row&gt;&lt;O&gt;...(&lt;N/&gt; for null)&lt;/Row&gt;...&lt;/Rows&gt;&lt;/EmbeddedTableData&gt; and the parameters.
     */
    public void readXML(XMLableReader reader) {
        // The parent reads its own part, including the parameters, before this element is handled.
        super.readXML(reader);
        if (reader.isChildNode() && XML_TAG.equals(reader.getTagName())) {
            String tmpVal = reader.getAttrAsString("name", null);
            if (tmpVal != null) {
                this.name = tmpVal;
            }
            // Existing columns and rows are dropped so that reading replaces rather than appends;
            // the name is kept when the attribute is missing.
            clear();
            reader.readXMLObject(new XMLReadable() {
                public void readXML(XMLableReader reader) {
                    if (!reader.isChildNode()) {
                        return;
                    }
                    if ("Columns".equals(reader.getTagName())) {
                        reader.readXMLObject(new XMLReadable() {
                            public void readXML(XMLableReader reader) {
                                if (reader.isChildNode() && "Column".equals(reader.getTagName())) {
                                    // A Column without a name attribute gets an empty name, which
                                    // keeps later columns at their index.
                                    addColumn(reader.getAttrAsString("name", ""));
                                }
                            }
                        });
                    } else if ("Rows".equals(reader.getTagName())) {
                        reader.readXMLObject(new XMLReadable() {
                            public void readXML(XMLableReader reader) {
                                if (reader.isChildNode() && "Row".equals(reader.getTagName())) {
                                    // A fresh list for each Row, filled in document order by the
                                    // nested reader, so O and N children keep their positions.
                                    final List row = new ArrayList();
                                    reader.readXMLObject(new XMLReadable() {
                                        public void readXML(XMLableReader reader) {
                                            if (reader.isChildNode() && "O".equals(reader.getTagName())) {
                                                row.add(GeneralXMLTools.readObject(reader));
                                            } else if (reader.isChildNode() && "N".equals(reader.getTagName())) {
                                                // a null value
                                                row.add(null);
                                            }
                                        }
                                    });
                                    addRow(row);
                                }
                            }
                        });
                    }
                }
            });
        }
    }

    public void writeXML(XMLPrintWriter writer) {
        super.writeXML(writer);
        // The parent's part is written first and this element follows, the same order readXML
        // expects.
        writer.startTAG(XML_TAG);
        if (name != null) {
            writer.attr("name", name);
        }
        writer.startTAG("Columns");
        for (int i = 0; i < columnNameList.size(); i++) {
            // String.valueOf turns a null column name into the text "null".
            writer.startTAG("Column").attr("name", String.valueOf(columnNameList.get(i))).end();
        }
        writer.end();
        writer.startTAG("Rows");
        for (int r = 0; r < rowData.size(); r++) {
            writer.startTAG("Row");
            List row = (List) rowData.get(r);
            for (int c = 0; c < row.size(); c++) {
                // Null cells become empty N tags so that readXML can put null back at the same
                // position.
                if (row.get(c) == null) {
                    writer.startTAG("N").end();
                } else {
                    GeneralXMLTools.writeObject(writer, row.get(c));
                }
            }
            writer.end();
        }
        writer.end();
        writer.end();
    }

    public boolean equals(Object obj) {
        // After the parent's check, compares the column names and row contents through
        // ComparatorUtils; the name field is not compared here.
        return obj instanceof EmbeddedTableData && super.equals(obj)
                && ComparatorUtils.equals(columnNameList, ((EmbeddedTableData) obj).columnNameList)
                && ComparatorUtils.equals(rowData, ((EmbeddedTableData) obj).rowData);
    }

    public Object clone() throws CloneNotSupportedException {
        EmbeddedTableData cloned = (EmbeddedTableData) super.clone();
        // Copies the column list and each row list, so changes to the clone's lists leave this
        // table untouched; the values in the rows are shared.
        cloned.columnNameList = new ArrayList(columnNameList);
        cloned.rowData = new ArrayList();
        for (int i = 0; i < rowData.size(); i++) {
            cloned.rowData.add(new ArrayList((List) rowData.get(i)));
        }
        return cloned;
    }
}
