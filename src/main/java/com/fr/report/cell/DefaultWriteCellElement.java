/*
 * A write-report cell element that keeps its own column, row and spans, leaving the value and
 * other attributes to its parent class. Each constructor chains to the five-argument one, so any
 * cell built without explicit spans covers one column and one row.
 */
package com.fr.report.cell;

public class DefaultWriteCellElement
		extends AbstractWriteCellElement {
	private static final long serialVersionUID = 6513030248254587268L;
protected int column = 0;
	protected int row = 0;
	protected int columnSpan = 1;
	protected int rowSpan = 1;

	public DefaultWriteCellElement() {
		this(0, 0);
	}

	public DefaultWriteCellElement(int column, int row) {
		this(column, row, null);
	}

	public DefaultWriteCellElement(int column, int row, Object value) {
		this(column, row, 1, 1, value);
	}

	/**
	 * @param column 列
	 * @param row 行
	 * @param columnSpan 列跨
	 * @param rowSpan 行跨
	 * @param value 值
	 */
	public DefaultWriteCellElement(int column, int row, int columnSpan, int rowSpan, Object value) {
		// Fields are stored unchecked, and the value passes through setValue rather than being
		// assigned directly.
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
