/*
 * Contract shared by template and result sheets: each says whether it is an element-case report,
 * exposes its data source and owning book, iterates its element cases, and reads or replaces its
 * report settings, its headers and footers per page type, and its sheet privilege control. Being
 * XMLable, implementations also read and write themselves as XML.
 */
package com.fr.report.report;

import com.fr.data.TableDataSource;
import com.fr.main.FineBook;
import com.fr.page.ReportHFProvider;
import com.fr.page.ReportSettingsProvider;
import com.fr.privilege.finegrain.WorkSheetPrivilegeControl;
import com.fr.report.core.ReportHF;
import com.fr.stable.xml.XMLable;

import java.util.Iterator;

/**
 * 报表(工作簿中的一个sheet). 包含报表设置, 页眉页脚和权限控制.
 */
public interface Report extends XMLable {

	/**
	 * @return 是否是单元格报表
	 */
	public boolean isElementCaseReport();

	/**
	 * @return 数据集来源(所在的工作簿)
	 */
	public TableDataSource getTableDataSource();

	/**
	 * @return 报表中单元格报表块的迭代器
	 */
	public Iterator iteratorOfElementCase();

	/**
	 * @return 所在的工作簿
	 */
	public FineBook getBook();

	public ReportSettingsProvider getReportSettings();

	public void setReportSettings(ReportSettingsProvider reportSettings);

	/**
	 * @param reportPageType 页面类型, 见ReportConstants
	 */
	public ReportHFProvider getHeader(int reportPageType);

	public void setHeader(int reportPageType, ReportHF reportHF);

	public ReportHFProvider getFooter(int reportPageType);

	public void setFooter(int reportPageType, ReportHF reportHF);

	public WorkSheetPrivilegeControl getWorkSheetPrivilegeControl();

	public void setWorkSheetPrivilegeControl(WorkSheetPrivilegeControl workSheetPrivilegeControl);
}
