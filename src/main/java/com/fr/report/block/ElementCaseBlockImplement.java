/*
 * Adapts a whole sheet's cell case into a Block. Cell storage and row and column sizes come from
 * AbstractElementCase, and the kind of empty cell comes from the CellElementCaseCreator passed in.
 * Only the block attribute is kept as block state.
 */
package com.fr.report.block;

import com.fr.report.cell.CellElement;
import com.fr.report.cell.CellElementCaseCreator;
import com.fr.report.elementcase.AbstractElementCase;
import com.fr.report.stable.PolyBlockAttr;
import com.fr.stable.unit.UNIT;
import com.fr.stable.unit.UnitRectangle;

/**
 * 单元格报表(sheet)里唯一的报表块. 默认格子由creator创建.
 * 作为Block时没有名字, 位置在原点, 大小是所有行列的总和.
 */
public class ElementCaseBlockImplement extends AbstractElementCase implements Block {

	private CellElementCaseCreator creator;

	private PolyBlockAttr blockAttr;

	public ElementCaseBlockImplement(CellElementCaseCreator creator) {
		this.creator = creator;
	}

	/**
	 * Returns whatever the creator makes, so the creator decides the empty cell type, e.g.
	 * DefaultFormCellElement from FormCellCaseCreator.
	 */
	protected CellElement createDefaultCellElementCase() {
		return creator.createDefaultCellElementCase();
	}

	public String getBlockName() {
		return null;
	}

	/**
	 * Ignores the name, so getBlockName stays null.
	 */
	public void setBlockName(String name) {
	}

	public boolean isCells() {
		return true;
	}

	/**
	 * Computed on every call from the current widths and heights, so it follows added or removed
	 * rows and columns; setBounds changes nothing.
	 */
	public UnitRectangle getBounds() {
		UNIT width = getColumnWidthList_DEC().getRangeValueFromZero(getColumnCount());
		UNIT height = getRowHeightList_DEC().getRangeValueFromZero(getRowCount());
		return new UnitRectangle(UNIT.ZERO, UNIT.ZERO, width, height);
	}

	public void setBounds(UnitRectangle bounds) {
	}

	public PolyBlockAttr getBlockAttr() {
		return blockAttr;
	}

	public void setBlockAttr(PolyBlockAttr blockAttr) {
		this.blockAttr = blockAttr;
	}
}
