/*
 * An ad hoc cell fixed at a 1x1 span with a null value.
 */
package com.fr.report.cell;

/**
 * 即时分析的默认格子[1,1]
 * 
 */
public class ADHOCDefaultCellElement extends ADHOCCellElement {

	/**
	 * 即时分析的默认格子即[1,1]
	 */
	public ADHOCDefaultCellElement(int column, int row, String cellIndex) {
		super(column, row, 1, 1, null, cellIndex);
	}
}
