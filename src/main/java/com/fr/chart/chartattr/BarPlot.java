/*
 * Holds the bar and column settings of a category plot: orientation, the overlap between series
 * inside one category, and the interval used when a category is split further. These values go
 * into the XML form, the display name and the BarPlotGlyph. setHorizontal also moves both axes
 * unless either axis is reversed. readXML goes through that setter after the parent readXML, so a
 * BarAttr node that sets the orientation also repositions axes the parent has already read.
 */
package com.fr.chart.chartattr;

import com.fr.base.chartdata.ChartData;
import com.fr.chart.chartglyph.BarPlotGlyph;
import com.fr.general.Inter;
import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLableReader;

/**
 * 表示柱形图属性的类
 * 
 */
public abstract class BarPlot extends CategoryPlot {

	private static final long serialVersionUID = 6388999613764540798L;

	/**
	 * The default overlap of -0.25 is both the field's initial value and the fallback when the
	 * overlap attribute is absent from XML.
	 */
	private static final double STA_SERIES_GAP= -0.25;//在一个范畴中，系列之间的默认间隔
	protected boolean isHorizontal = false; //是否要水平显示图形.
	protected double seriesOverlapPercent = STA_SERIES_GAP; //在一个范畴中，系列之间的间隔(百分比).

	protected double categoryIntervalPercent = 1;//在范畴内部进行划分下一级范畴的间隔:1-可见范畴的间隔.

	public double getCategoryIntervalPercent() {
		return this.categoryIntervalPercent;
	}

	public void setCategoryIntervalPercent(double depth) {
		this.categoryIntervalPercent = depth;
	}

	/**
	 * 设置图形是否水平显示, 坐标轴未反转时同时调整坐标轴的位置
	 * 
	 * @param isHorizontal
	 *            是否要水平显示图形
	 */
	public void setHorizontal(boolean isHorizontal) {
		this.isHorizontal = isHorizontal;
		// Positions are rewritten only when neither axis is reversed; a reversed axis keeps
		// whatever position it already has. Horizontal gives x position 2 and y position 3, and
		// vertical swaps them.
		if (!getxAxis().hasAxisReversed() && !getyAxis().hasAxisReversed()){
			if (isHorizontal) {
				getxAxis().setPosition(2);
				getyAxis().setPosition(3);
			} else {
				getxAxis().setPosition(3);
				getyAxis().setPosition(2);
			}
		}
	}

	/**
	 * 判断图形是否水平显示
	 * 
	 * @return 是否要水平显示图形
	 */
	public boolean isHorizontal() {
		return this.isHorizontal;
	}

	/**
	 * 是否支持数据表.
	 * 
	 * @return 支持返回true.
	 */
	public boolean isSupportDataSheet() {
		// Only vertical (column) plots support a data sheet.
		return !isHorizontal;
	}

	/**
	 * 是否支持更多范畴, 支持更多范畴就是分区域的.
	 * 
	 * @return 支持返回true.
	 */
	public boolean isSupportMoreCate() {
		// Only vertical (column) plots support more categories.
		return !isHorizontal;
	}

	/**
	 * 设定在一个范畴内, 系列之间的间隔占柱形宽度的百分比.
	 * 
	 * @param percent 在一个范畴内, 系列之间的间隔占柱形宽度的百分比.
	 */
	public void setSeriesOverlapPercent(double percent) {
		this.seriesOverlapPercent = percent;
	}

	/**
	 * 获取在一个范畴内, 系列之间的间隔占柱形宽度的百分比.
	 * 
	 * @return 在一个范畴内, 系列之间的间隔占柱形宽度的百分比.
	 */
	public double getSeriesOverlapPercent() {
		return this.seriesOverlapPercent;
	}

	/**
	 * 绘制Plot的名字
	 * 
	 * @return 图表名字
	 */
	public String getPlotName() {
		String name = "";
		if (isHorizontal()) {
			name = Inter.getLocText("ChartF-Bar");
		} else {
			name = Inter.getLocText("ChartF-Column");
		}
		
		//在此判断是否是堆积的
		if (isStacked()) {
			name = Inter.getLocText("ChartF-Stacked") + name;
		}
		
		if(getyAxis().isPercentage()){
			name = Inter.getLocText("StyleFormat-Percent") + name;
		}
		
		return name;
	}

	public void install4PlotGlyph(BarPlotGlyph plotGlyph, ChartData chartData) {
		// The parent installs the shared category settings first, and these three bar-specific
		// values are then set on the same glyph.
		super.install4PlotGlyph(plotGlyph, chartData);

		plotGlyph.setHorizontal(this.isHorizontal);
		plotGlyph.setSeriesOverlapPercent(this.seriesOverlapPercent);
		plotGlyph.setCategoryIntervalPercent(this.categoryIntervalPercent);
	}

	/**
	 * 判断图形是否与整体是" 同一类型的图形 "
	 */
	public boolean match4GUI(Plot plot) {
		// The cast relies on plot being a BarPlot whenever the parent check passes. Orientation
		// must also match, so a bar and a column plot do not count as the same type.
		return super.match4GUI(plot) && this.isHorizontal == ((BarPlot) plot).isHorizontal;
	}

	/**
	 * 判断图表的种类
	 * 
	 * @param newPlot
	 *            待比较的图表
	 * @return 布尔
	 */
	public boolean matchPlotType(Plot newPlot) {
		// Orientation is part of the type, so a horizontal BarPlot never matches a vertical one.
		return newPlot instanceof BarPlot && ((BarPlot) newPlot).isHorizontal == this.isHorizontal;
	}

	public boolean isSupportSeriesDrag() {
		return true;
	}

	public void readXML(XMLableReader reader) {
		super.readXML(reader);
		if (reader.isChildNode()) {
			String tagName = reader.getTagName();
			if ("BarAttr".equals(tagName)) {
				// The defaults mirror the field initial values, so a BarAttr node with no
				// attributes gives a vertical plot with overlap -0.25 and interval 1.
				setHorizontal(reader.getAttrAsBoolean("isHorizontal", false));
				setSeriesOverlapPercent(reader.getAttrAsDouble("overlap", STA_SERIES_GAP));
				setCategoryIntervalPercent(reader.getAttrAsDouble("interval", 1));
			}
		}
	}

	public void writeXML(XMLPrintWriter writer) {
		super.writeXML(writer);
		writer.startTAG("BarAttr").attr("isHorizontal", this.isHorizontal).attr("overlap", this.seriesOverlapPercent)
				.attr("interval", this.categoryIntervalPercent).end();
	}

	/**
	 * 判断是否相等
	 * 
	 * @param ob
	 *            与这个比较的对象
	 * @return 如果是同一类型(所有属性也相等)的返回为true
	 */
	public boolean equals(Object ob) {
		// The doubles are compared with ==, so overlap and interval must match exactly, not just
		// approximately.
		return (ob instanceof BarPlot) && super.equals(ob)
				&& ((BarPlot) ob).getCategoryIntervalPercent() == this.categoryIntervalPercent
				&& ((BarPlot) ob).getSeriesOverlapPercent() == this.seriesOverlapPercent
				&& ((BarPlot) ob).isHorizontal() == this.isHorizontal;
	}
}
