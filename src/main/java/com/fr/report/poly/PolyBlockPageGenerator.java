/*
 * Holds the inputs shared by every per-page clipper of a poly block: the source result report, the
 * block's intersection with the page, the paper setting, the offset inside the page, and the
 * page's column and row index. The constructor only stores them, and subclasses read the protected
 * fields when they build the clipped page.
 */
package com.fr.report.poly;

import com.fr.page.PaperSettingProvider;
import com.fr.report.report.ResultReport;
import com.fr.stable.unit.UNIT;
import com.fr.stable.unit.UnitRectangle;

/**
 * 把聚合报表的一个块在某一页中的部分切出来.
 */
public abstract class PolyBlockPageGenerator {

	/**
	 * 块所在的结果报表
	 */
	protected ResultReport source_report;

	/**
	 * 块与页面相交的区域(报表坐标)
	 */
	protected UnitRectangle intersect;

	protected PaperSettingProvider paperSetting;

	/**
	 * 切出的部分在页面内的偏移
	 */
	protected UNIT offsetX;

	protected UNIT offsetY;

	/**
	 * 页面的横向, 纵向序号
	 */
	protected int x;

	protected int y;

	public PolyBlockPageGenerator(ResultReport source_report, UnitRectangle rectangle, PaperSettingProvider paperSetting,
	                              UNIT offsetX, UNIT offsetY, int x, int y) {
		this.source_report = source_report;
		this.intersect = rectangle;
		this.paperSetting = paperSetting;
		this.offsetX = offsetX;
		this.offsetY = offsetY;
		this.x = x;
		this.y = y;
	}
}
