/*
 * Adds to ElementCase the edits of a block before calculation: adding template cells with or
 * without replacing an occupant, typed lookup, and removal by instance or by column and row.
 */
package com.fr.report.elementcase;

import com.fr.report.cell.TemplateCellElement;

/**
 * 模板的报表块: 格子都是模板格子(计算前).
 */
public interface TemplateElementCase extends ElementCase {

	public void addCellElement(TemplateCellElement cell);

	/**
	 * @param cell 格子
	 * @param override 是否覆盖已有的格子
	 */
	public void addCellElement(TemplateCellElement cell, boolean override);

	public TemplateCellElement getTemplateCellElement(int column, int row);

	public boolean removeCellElement(TemplateCellElement cell);

	public TemplateCellElement removeTemplateCellElement(int column, int row);
}
