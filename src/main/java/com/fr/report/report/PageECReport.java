/*
 * Page-mode result report that adds and removes cells typed as ResultCellElement, by instance or
 * by column and row.
 */
package com.fr.report.report;

import com.fr.report.cell.ResultCellElement;

/**
 * 分页方式计算出的结果单元格报表.
 */
public interface PageECReport extends ResultECReport {

	public void addCellElement(ResultCellElement cell);

	public void addCellElement(ResultCellElement cell, boolean override);

	public boolean removeCellElement(ResultCellElement cell);

	public ResultCellElement removeResultCellElement(int column, int row);
}
