/*
 * Stores a form cell's grid rectangle in four plain int fields and passes the value to the
 * inherited setValue. Every constructor ends in the five-argument one, so a no-argument cell sits
 * at column 0, row 0 with spans of 1 and a null value.
 */
package com.fr.report.cell;

/**
 * The default cell of a form sheet.
 */
public class DefaultFormCellElement extends AbstractFormCellElement {

    protected int column = 0;
    protected int row = 0;
    protected int columnSpan = 1;
    protected int rowSpan = 1;

    public DefaultFormCellElement() {
        this(0, 0, null);
    }

    public DefaultFormCellElement(int column, int row, Object value) {
        this(column, row, 1, 1, value);
    }

    /**
     * Spans are stored unchecked, so zero or negative values are kept exactly as given.
     */
    public DefaultFormCellElement(int column, int row, int columnSpan, int rowSpan, Object value) {
        this.column = column;
        this.row = row;
        this.columnSpan = columnSpan;
        this.rowSpan = rowSpan;
        // The value goes through setValue after the grid fields are set, rather than being
        // assigned to a field here.
        setValue(value);
    }

    public int getColumn() {
        return column;
    }

    public void setColumn(int col) {
        this.column = col;
    }

    public int getColumnSpan() {
        return columnSpan;
    }

    public void setColumnSpan(int colSpan) {
        this.columnSpan = colSpan;
    }

    public int getRow() {
        return row;
    }

    public void setRow(int row) {
        this.row = row;
    }

    public int getRowSpan() {
        return rowSpan;
    }

    public void setRowSpan(int rowSpan) {
        this.rowSpan = rowSpan;
    }
}
