/*
 * Template element case that also presents itself as a TemplateBlock. Typed cell methods forward
 * to ElementCaseBlockImplement and cast the results to TemplateCellElement. The block operations
 * (creating an executer, setting block attributes, and adding or firing property listeners) all
 * throw UnsupportedOperationException. The block can therefore hold and edit cells but cannot be
 * executed or observed as a block.
 */
package com.fr.report.worksheet;

import com.fr.report.block.ElementCaseBlockImplement;
import com.fr.report.cell.CellElementCaseCreator;
import com.fr.report.cell.TemplateCellElement;
import com.fr.report.core.block.BlockSequenceExecuter;
import com.fr.report.core.sheet.SheetExecuter;
import com.fr.report.elementcase.TemplateElementCase;
import com.fr.report.poly.TemplateBlock;
import com.fr.report.report.TemplateReport;
import com.fr.report.stable.PolyBlockAttr;
import com.fr.stable.core.PropertyChangeListener;

import java.util.Map;

/**
 * 模版报表Elementcase，弥补AbstractBlock的实现以实现Block接口
 */
public class TemplateElementCaseBlockImplement
		extends ElementCaseBlockImplement
		implements TemplateElementCase, TemplateBlock {

	/**
	 * The creator given here decides how the inherited cell store is built.
	 */
	public TemplateElementCaseBlockImplement(CellElementCaseCreator creator) {
		super(creator);
	}

	public void addCellElement(TemplateCellElement cell) {
		super.addCellElement(cell);
	}

	public void addCellElement(TemplateCellElement cell, boolean override) {
		super.addCellElement(cell, override);
	}

	public TemplateCellElement getTemplateCellElement(int column, int row) {
		// The cast throws ClassCastException if the stored cell is not a TemplateCellElement.
		return (TemplateCellElement)super.getCellElement(column, row);
	}

	public boolean removeCellElement(TemplateCellElement cell) {
		return super.removeCellElement(cell);
	}

	/**
	 * Remove the cell.
	 */
	public TemplateCellElement removeTemplateCellElement(int column, int row) {
		return (TemplateCellElement) super.removeCellElement(column, row);
	}

	/**
	 * This block cannot produce its own sheet executer; any caller asking for one gets
	 * UnsupportedOperationException.
	 */
	public SheetExecuter createExecuter(TemplateReport report, Map parameterMap, BlockSequenceExecuter bExecuter) {
		throw new UnsupportedOperationException();
	}


	public void setBlockAttr(PolyBlockAttr blockAttr) {
		throw new UnsupportedOperationException();
	}

	/**
	 * Listeners cannot be registered, and firePropertyChange below throws as well, so no change
	 * notice ever reaches callers.
	 */
	public void addPropertyListener(PropertyChangeListener l) {
		throw new UnsupportedOperationException();
	}

	public void firePropertyChange() {
		throw new UnsupportedOperationException();
	}
}
