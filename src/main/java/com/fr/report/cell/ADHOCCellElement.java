/*
 * The base of the ad hoc cells. It passes position, span and value to the template cell and stores
 * a string cell index that subclasses set through these constructors.
 */
package com.fr.report.cell;

/**
 * 即时分析的默认格子
 * 
 */
public abstract class ADHOCCellElement extends DefaultTemplateCellElement {

	private String cellIndex;

	/**
	 * 创建跨一行一列的格子, 带初始值
	 */
	public ADHOCCellElement(int column, int row, Object value, String cellIndex) {
		// Spans default to one column and one row.
		this(column, row, 1, 1, value, cellIndex);
	}

	public ADHOCCellElement(int column, int row, int columnSpan,
			int rowSpan, Object value, String cellIndex) {
		super(column, row, columnSpan, rowSpan, value);
		this.setCellIndex(cellIndex);
	}

	public void setCellIndex(String index) {
		this.cellIndex = index;
	}

	public String getCellIndex() {
		return cellIndex;
	}

}
