/*
 * Combines Report with ElementCase and declares the page attribute, row height and column width
 * getters with fixed return types.
 */
package com.fr.report.report;

import com.fr.page.ReportPageAttrProvider;
import com.fr.report.elementcase.ElementCase;
import com.fr.stable.unit.FU;

/**
 * 单元格报表: 一个报表只有一个报表块.
 */
public interface ECReport extends Report, ElementCase {

	public ReportPageAttrProvider getReportPageAttr();

	public FU getRowHeight(int row);

	public FU getColumnWidth(int column);
}
