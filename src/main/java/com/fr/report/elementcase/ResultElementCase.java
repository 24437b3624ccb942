/*
 * Adds to ElementCase what a calculated block exposes: cells typed as result cells, the page
 * attributes, the two mapping arrays, and a recalculate call that reruns formulas against a report
 * and a parameter map.
 */
package com.fr.report.elementcase;

import com.fr.page.ReportPageAttrProvider;
import com.fr.report.cell.ResultCellElement;
import com.fr.report.report.Report;

import java.util.Map;

/**
 * 计算后的结果报表块. 行列对照数组记录结果的行(列)来自模板的哪一行(列).
 */
public interface ResultElementCase extends ElementCase {

	public ResultCellElement getResultCellElement(int column, int row);

	/**
	 * @return 页面属性(重复标题行等), 没有时为null
	 */
	public ReportPageAttrProvider getReportPageAttr();

	public int[] getRowMappingArray();

	public int[] getColumnMappingArray();

	/**
	 * 用新的参数重新计算公式
	 * @param report 所在的报表
	 * @param parameterMap 参数
	 */
	public void recalculate(Report report, Map parameterMap);
}
