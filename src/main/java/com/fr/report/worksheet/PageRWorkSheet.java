/*
 * Result worksheet for paged output; FormElementCase builds its page sets from these sheets with
 * generateReportPageSet. The typed methods forward to the inherited cell store, and the protected
 * factories make PageCellCaseCreator stores and DefaultPageCellElement cells.
 */
package com.fr.report.worksheet;

import com.fr.report.cell.CellElement;
import com.fr.report.cell.CellElementCaseCreator;
import com.fr.report.cell.DefaultPageCellElement;
import com.fr.report.cell.PageCellCaseCreator;
import com.fr.report.cell.ResultCellElement;
import com.fr.report.report.PageECReport;

/**
 * 在模版执行后产生的结果sheet的基础上支持模版Report的所有单元格数据访问
 */
public class PageRWorkSheet
		extends AbstractResECWorkSheet
		implements PageECReport {


	public void addCellElement(ResultCellElement cell) {
		super.addCellElement(cell);
	}

	public void addCellElement(ResultCellElement cell, boolean override) {
		super.addCellElement(cell, override);
	}

	/**
	 * Remove the cell.
	 */
	public boolean removeCellElement(ResultCellElement cell) {
		return super.removeCellElement(cell);
	}

	/**
	 * Remove the cell.
	 */
	public ResultCellElement removeResultCellElement(int column, int row) {
		// The cast throws ClassCastException if the removed cell is not a ResultCellElement.
		return (ResultCellElement) super.removeCellElement(column, row);
	}
	
	protected CellElementCaseCreator getDefaultCellElementCaseCreator() {
		return PageCellCaseCreator.getInstance();
	}

	public PageRWorkSheet cloneWithoutCell() throws CloneNotSupportedException {
		// Copies the sheet without its cells through the superclass and narrows the copy to
		// PageRWorkSheet.
		PageRWorkSheet newWorkSheet = (PageRWorkSheet)super.cloneWithoutCellCase();
		return newWorkSheet;
	}

	protected CellElement createDefaultCellElementCase() {
		return new DefaultPageCellElement();
	}
}
