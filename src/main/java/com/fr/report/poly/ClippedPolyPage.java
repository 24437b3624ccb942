package com.fr.report.poly;

import com.fr.page.ClippedPageProvider;
import com.fr.page.ReportSettingsProvider;
import com.fr.report.block.ResultBlock;
import com.fr.report.report.ResultReport;
import com.fr.stable.unit.UNIT;
import com.fr.stable.unit.UnitRectangle;

/**
 * 可以按页面区域切开的结果块.
 */
public interface ClippedPolyPage extends ResultBlock {

	/**
	 * 切出块在intersect区域内的那一部分
	 * @param result_report 所在的结果报表
	 * @param intersect 块与页面相交的区域
	 * @param reportsettings 报表设置
	 * @param offsetX 在页面内的横向偏移
	 * @param offsetY 在页面内的纵向偏移
	 * @param x 页面的横向序号
	 * @param y 页面的纵向序号
	 * @return 切好的页面部分
	 */
	public ClippedPageProvider createInnerClippedPage(ResultReport result_report, UnitRectangle intersect, ReportSettingsProvider reportsettings,
	                                                  UNIT offsetX, UNIT offsetY, int x, int y);

	/**
	 * @return 内容实际的宽度
	 */
	public UNIT getEffectiveWidth();

	/**
	 * @return 内容实际的高度
	 */
	public UNIT getEffectiveHeight();
}
