/*
 * Contract for a calculated sheet: it links back to its result workbook, can be recalculated from
 * a template report and parameters, and splits itself into pages for a given paper setting.
 */
package com.fr.report.report;

import com.fr.main.workbook.ResultWorkBook;
import com.fr.page.PageSetProvider;
import com.fr.page.PaperSettingProvider;
import com.fr.page.ReportPageAttrProvider;

import java.util.Map;

/**
 * 结果报表(计算后).
 */
public interface ResultReport extends Report {

	public ResultWorkBook getResultWorkBook();

	public void setResultWorkBook(ResultWorkBook book);

	/**
	 * 用新的参数重新计算
	 */
	public void recalculate(Report report, Map parameterMap);

	/**
	 * 按纸张设置分页
	 */
	public PageSetProvider generateReportPageSet(PaperSettingProvider paperSetting);

	/**
	 * @return 页面属性(重复标题行等), 没有时为null
	 */
	public ReportPageAttrProvider getReportPageAttr();
}
