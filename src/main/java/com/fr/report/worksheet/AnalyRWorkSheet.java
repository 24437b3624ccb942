/*
 * Result sheet used for the view panel type. The default cell case and the shared creator both
 * make DefaultViewCellElement, so empty positions read as view cells. The typed addCellElement
 * overloads only narrow the parameter type and delegate to the base sheet.
 */
package com.fr.report.worksheet;

import com.fr.report.cell.AnalyCellElement;
import com.fr.report.cell.CellElement;
import com.fr.report.cell.CellElementCaseCreator;
import com.fr.report.cell.DefaultViewCellElement;
import com.fr.report.report.AnalyECReport;

import java.io.Serializable;

/**
 * 分析方式(view)计算后的结果sheet: 格子是分析格子, 浏览器里的编辑改到这里.
 */
public class AnalyRWorkSheet extends AbstractResECWorkSheet implements AnalyECReport {

	public void addCellElement(AnalyCellElement cell) {
		super.addCellElement(cell);
	}

	public void addCellElement(AnalyCellElement cell, boolean override) {
		super.addCellElement(cell, override);
	}

	protected CellElementCaseCreator getDefaultCellElementCaseCreator() {
		return ViewCellCreator.SC;
	}

	protected CellElement createDefaultCellElementCase() {
		return new DefaultViewCellElement();
	}

	/**
	 * 分析sheet的默认格子是分析格子.
	 */
	private static class ViewCellCreator implements CellElementCaseCreator, Serializable {
		/**
		 * One shared, stateless instance, which getDefaultCellElementCaseCreator returns every
		 * time.
		 */
		private static final ViewCellCreator SC = new ViewCellCreator();

		public CellElement createDefaultCellElementCase() {
			return new DefaultViewCellElement();
		}
	}
}
