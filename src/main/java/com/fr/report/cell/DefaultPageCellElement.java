/*
 * A paged cell element that keeps its own column, row and spans, leaving value, style and GUI
 * attributes to its parent class. Each constructor chains into the five-argument one, so spans are
 * 1 unless they are given.
 */
package com.fr.report.cell;

/**
 * 默认的分页单元格元素，对应默认的CellElement
 */
public class DefaultPageCellElement extends AbstractPageCellElement {
	private static final long serialVersionUID = -7457187106872249256L;
	
	protected int column = 0;
    protected int row = 0;
    protected int columnSpan = 1;
    protected int rowSpan = 1;

    public DefaultPageCellElement() {
        this(0, 0, null);
    }

    /**
     * Copies position, spans and value from the given cell, then its style and GUI attribute; a
     * null cell throws a NullPointerException at the first getter.
     */
    public DefaultPageCellElement(CellElement cell) {
    	this(cell.getColumn(), cell.getRow(), cell.getColumnSpan(), cell.getRowSpan(), cell.getValue());
    	setStyle(cell.getStyle());
    	setCellGUIAttr(cell.getCellGUIAttr());
    }

    public DefaultPageCellElement(int column, int row, Object value) {
        this(column, row, 1, 1, value);
    }

    /**
     * Fields are stored without checks, so a zero or negative span is kept as is; the value goes
     * through the inherited setValue.
     */
    public DefaultPageCellElement(int column, int row, int columnSpan, int rowSpan, Object value) {
        this.column = column;
        this.row = row;
        this.columnSpan = columnSpan;
        this.rowSpan = rowSpan;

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
