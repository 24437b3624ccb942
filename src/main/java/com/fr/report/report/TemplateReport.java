/*
 * Contract for a sheet before calculation: it knows its template workbook and produces a result
 * report from parameters and an actor.
 */
package com.fr.report.report;

import com.fr.main.TemplateWorkBook;
import com.fr.stable.Actor;

import java.util.Map;

/**
 * 模板报表(计算前).
 */
public interface TemplateReport extends Report {

	public TemplateWorkBook getTemplateWorkBook();

	public void setTemplateWorkBook(TemplateWorkBook templateWorkBook);

	/**
	 * 用参数计算出结果报表
	 * @param parameterMap 参数
	 * @param actor 计算方式(分页, 填报...)
	 * @return 结果报表
	 */
	public ResultReport execute(Map parameterMap, Actor actor);
}
