/*
 * A cell for ad hoc filter boxes and attached rows or columns. Both constructors hand the column
 * name to the superclass as its cell index.
 */
package com.fr.report.cell;

/**
 * 即时分析过滤框和附件行/列,允许公式
 * 
 */
public class ADHOCFilterAndGroupCellElement extends ADHOCCellElement {

	/*
	 * 过滤框和附属行/列的默认格子,像非格式化报表一样,可以输入直接值和公式
	 */
	public ADHOCFilterAndGroupCellElement(int column, int row, String colName) {
		// Here colName fills the cellIndex slot of ADHOCCellElement, so getCellIndex returns it.
		super(column, row, 1, 1, null, colName);
	}

	/*
	 * 过滤框和附属行/列的默认格子,像非格式化报表一样,可以输入直接值和公式
	 */
	public ADHOCFilterAndGroupCellElement(int column, int row, int columnSpan,
			int rowSpan, Object value, String colName) {
		super(column, row, columnSpan, rowSpan, value, colName);
	}

}
