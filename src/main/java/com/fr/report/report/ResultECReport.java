package com.fr.report.report;

import com.fr.report.elementcase.ResultElementCase;

/**
 * 计算后的单元格报表.
 */
public interface ResultECReport extends ResultReport, ECReport, ResultElementCase {

	/**
	 * 结果里的控件以图片输出时, 决定如何处理
	 */
	public ResultECReport processWidgetAsImage(ResultECReport resultbook);
}
