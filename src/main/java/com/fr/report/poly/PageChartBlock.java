/*
 * Result chart block marked as a page block; one constructor stores the given chart painter in the
 * inherited field.
 */
package com.fr.report.poly;

import com.fr.base.chart.BaseChartPainter;
import com.fr.report.block.PagePolyBlock;

/**
 * 分页方式计算后的图表块.
 */
public class PageChartBlock extends ResultChartBlock implements PagePolyBlock {

	public PageChartBlock() {
	}

	public PageChartBlock(BaseChartPainter chartPainter) {
		this.chartPainter = chartPainter;
	}
}
