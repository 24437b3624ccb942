/*
 * Result worksheet for form output. The typed methods forward to the inherited cell store and cast
 * to FormCellElement or ResultCellElement, and the protected factories make new cells with
 * FormCellCaseCreator and DefaultFormCellElement.
 */
package com.fr.report.worksheet;

import com.fr.report.cell.CellElement;
import com.fr.report.cell.CellElementCaseCreator;
import com.fr.report.cell.DefaultFormCellElement;
import com.fr.report.cell.FormCellCaseCreator;
import com.fr.report.cell.FormCellElement;
import com.fr.report.cell.ResultCellElement;
import com.fr.report.report.FormECReport;

/**
 * 在模版执行后产生的结果sheet的基础上支持模版Report的所有单元格数据访问
 */
public class FormRWorkSheet
		extends AbstractResECWorkSheet
		implements FormECReport {

	public ResultCellElement getResultCellElement(int column, int row) {
	    // The cast throws ClassCastException if the stored cell is not a ResultCellElement.
	    return (ResultCellElement) super.getCellElement(column, row);
	}

	public void addCellElement(FormCellElement cell) {
		super.addCellElement(cell);
	}

	public void addCellElement(FormCellElement cell, boolean override) {
		super.addCellElement(cell, override);
	}

	public FormCellElement getFormCellElement(int column, int row) {
	    // Same cast rule as getResultCellElement, but to FormCellElement.
	    return (FormCellElement)super.getCellElement(column, row);
	}

	public boolean removeCellElement(FormCellElement cell) {
		return super.removeCellElement(cell);
	}

	public FormCellElement removeFormCellElement(int column, int row) {
		return (FormCellElement)super.removeCellElement(column, row);
	}
	
	protected CellElementCaseCreator getDefaultCellElementCaseCreator() {
		// Supplies the shared FormCellCaseCreator instance as the default cell store creator.
		return FormCellCaseCreator.getInstance();
	}
	
	protected CellElement createDefaultCellElementCase() {
		return new DefaultFormCellElement();
	}
}
