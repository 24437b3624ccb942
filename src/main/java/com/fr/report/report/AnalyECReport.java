/*
 * Analysis-mode result report whose add methods take analysis cells, with or without replacing an
 * existing cell.
 */
package com.fr.report.report;

import com.fr.report.cell.AnalyCellElement;

/**
 * 数据分析方式计算出的结果单元格报表.
 */
public interface AnalyECReport extends ResultECReport {

	public void addCellElement(AnalyCellElement cell);

	/**
	 * @param cell 格子
	 * @param override 是否覆盖已有的格子
	 */
	public void addCellElement(AnalyCellElement cell, boolean override);
}
