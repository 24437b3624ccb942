/*
 * Cuts out the part of a chart block that falls on one page: the constructor hands the page
 * geometry to the superclass, and generatePage wraps the chart with the inherited intersect,
 * offsets and page indexes.
 */
package com.fr.report.poly;

import com.fr.page.ClippedChartPage;
import com.fr.page.ClippedPageProvider;
import com.fr.page.PaperSettingProvider;
import com.fr.report.report.ResultReport;
import com.fr.stable.unit.UNIT;
import com.fr.stable.unit.UnitRectangle;

/**
 * 切出图表块在某一页中的部分.
 */
public class PolyChartBlockPageGenerator extends PolyBlockPageGenerator {

	public PolyChartBlockPageGenerator(ResultReport source_report, UnitRectangle rectangle, PaperSettingProvider paperSetting,
	                                   UNIT offsetX, UNIT offsetY, int x, int y) {
		// Every value is kept by the superclass.
		super(source_report, rectangle, paperSetting, offsetX, offsetY, x, y);
	}

	/**
	 * @param chartBlock 图表块
	 * @return 图表块在这一页中的部分
	 */
	public ClippedPageProvider generatePage(ResultChartBlock chartBlock) {
		// Each call builds a new page object; nothing is cached between calls.
		return new ClippedChartPage(chartBlock, intersect, offsetX, offsetY, x, y);
	}
}
