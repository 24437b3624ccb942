/*
 * A statistic-computing cell for ad hoc analysis that adds a column name to the ad hoc cell. The
 * shorter constructors start it with a null value, and the two-argument form reuses the column
 * name as its cell index.
 */
package com.fr.report.cell;

/**
 * 即时分析,报表的行/列/筛选框等计算筛选后的cell,用于计算统计值的
 * 
 */
public class ADHOCCalCellElement extends ADHOCCellElement {

	/**
	 * The column name, which is kept apart from the inherited cell index even though both may hold
	 * the same string.
	 */
	private String colName;

	public ADHOCCalCellElement(int column, int row, String colName) {
		this(column, row, null, colName, colName);
	}

	public ADHOCCalCellElement(int column, int row, String colName, String cellIndex) {
		this(column, row, null, colName, cellIndex);
	}

	public ADHOCCalCellElement(int column, int row, Object value,
			String colName, String cellIndex) {
		super(column, row, value, cellIndex);
		this.setColName(colName);
	}

	public String getColName() {
		return colName;
	}

	public void setColName(String name) {
		this.colName = name;
	}

}
