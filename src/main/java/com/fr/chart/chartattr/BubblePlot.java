/*
 * Describes a bubble chart. It turns BubbleChartData, which holds an x, y and size per series and
 * category, into a BubblePlotGlyph whose data series hold DataPoint4Bubble points. It also derives
 * the x and y value ranges used for the axes. The bubble settings (maximum bubble pixel size,
 * width-or-area equality between series, and whether negative bubbles show) are copied into the
 * glyph and into XML. createPlotGlyph installs plot attributes before axis attributes, and
 * addSeries2PlotGlyph builds every series before creating data point labels. A fixed seven-entry
 * sample serves as the default data.
 */
package com.fr.chart.chartattr;

import com.fr.base.ScreenResolution;
import com.fr.base.Utils;
import com.fr.base.background.ColorBackground;
import com.fr.base.chartdata.ChartData;
import com.fr.chart.base.AttrColor;
import com.fr.chart.chartdata.BubbleChartData;
import com.fr.chart.chartglyph.BubblePlotGlyph;
import com.fr.chart.chartglyph.CircleFilledMarker;
import com.fr.chart.chartglyph.DataPoint4Bubble;
import com.fr.chart.chartglyph.DataSeries;
import com.fr.chart.chartglyph.LegendItem;
import com.fr.chart.chartglyph.LineMarkerIcon;
import com.fr.chart.chartglyph.Marker;
import com.fr.chart.chartglyph.PlotGlyph;
import com.fr.general.FRFont;
import com.fr.general.Inter;
import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLableReader;

import java.awt.Color;

/**
 * 表示气泡图的数据类，表示图表的样式和内容
 */
public class BubblePlot extends XYPlot {

	private static final long serialVersionUID = 4947317115978934717L;

	public static final String XML_TAG = "BubblePlot";
	
	public static final int BUBBLE_WIDTH = 1;
	
	public static final int BUBBLE_AREA = 2;

	/**
	 * This amount is added to the y maximum when it equals the y minimum, so the value axis never
	 * gets a zero-length range.
	 */
	private static final double MORETHANMIN = 10;

	/**
	 * The default of 30 is also the readXML fallback; getMarkerSize returns this value, so
	 * inherited marker-size logic uses the bubble cap.
	 */
	private double maxBubblePixel = 30;//控制气泡的最大尺寸

	/**
	 * Expected to hold BUBBLE_WIDTH (1) or BUBBLE_AREA (2), but the setter stores any int
	 * unchecked.
	 */
	private int seriesEqualsBubbleInWidthOrArea = BUBBLE_WIDTH;//气泡尺寸在宽或面积相等。
	
	private boolean isShowNegativeBubble = true;//是否显示负气泡.

	/**
	 * 构造函数
	 *
	 */
	public BubblePlot() {
		super();
	}

	/**
	 * 设置气泡的最大尺寸
	 * 
	 * @param bubbleSize
	 *            最大尺寸
	 */
	public void setMaxBubblePixel(double bubbleSize) {
		this.maxBubblePixel = bubbleSize;
	}

	/**
	 * 返回气泡的最大尺寸
	 * 
	 * @return 最大尺寸
	 */
	public double getMaxBubblePixel() {
		return this.maxBubblePixel;
	}

	/**
	 * 设置系列之间气泡在宽或面积上相等。

	 * @param equalType
	 *            BUBBLE_WIDTH为宽相等, BUBBLE_AREA为面积相等
	 */
	public void setSeriesEqualsBubbleInWidthOrArea(int equalType) {
		this.seriesEqualsBubbleInWidthOrArea = equalType;
	}

	/**
	 * 返回系列之间气泡在宽或面积上相等。
	 * 
	 * @return BUBBLE_WIDTH为宽相等, BUBBLE_AREA为面积相等
	 */
	public int getSeriesEqualsBubbleInWidthOrArea() {
		return this.seriesEqualsBubbleInWidthOrArea;
	}
	
	/**
	 * 设置是否显示负数据的气泡.
	 * @param isNegative
	 */
	public void setShowNegativeBubble(boolean isNegative){
		this.isShowNegativeBubble = isNegative;
	}

	/**
	 * 返回是否显示负数据的气泡
	 * 
	 */
	public boolean isShowNegativeBubble(){
		return this.isShowNegativeBubble;
	}
	
	/**
	 * 得到空的数据
	 * 
	 * @return 空数据
	 */
	public ChartData createNullChartData() {
		// Each array holds a single empty label, giving data with one blank entry rather than no
		// entries at all.
		return new BubbleChartData(new String[] { "" }, new String[][] { { "" } }, new String[][] { { "" } },
				new String[][] { { "" } });
	}

	public PlotGlyph createPlotGlyph(ChartData chartData) {
		BubblePlotGlyph plotGlyph = new BubblePlotGlyph();
		// 获取绘图区属性
		install4PlotGlyph(plotGlyph, chartData);
		// 获取坐标轴属性
		installAxisGlyph(plotGlyph, chartData);
		return plotGlyph;
	}

	/**
	 * 获取最大尺寸
	 */
	protected double getMarkerSize() {
		// Returning the maximum bubble size makes marker sizing follow the largest bubble that can
		// be drawn.
		return getMaxBubblePixel();
	}

	public boolean isSupportSeriesDrag() {
		return true;
	}
	
	/**
	 * 获取X轴数值的最大值.因为X轴数值在计算坐标轴长度上起作用.
	 * 
	 * @return 默认就是数据的最大值.
	 */
	protected double getMaxValue4XValue(ChartData cd) {
		// Scans every item against every category and skips null cells. Because ret starts at 0.0
		// the result is never below 0; for example, x values all between -5 and -1 give 0.
		BubbleChartData chartData = ChartXMLUtils.chartData4Bubble(cd);
		//为了循环方便, 这里写成 x y
		double ret = 0.0;
		for (int x = 0; x < chartData.getItemCount(); x++) {
			for (int y = 0; y < chartData.getCategoryLabelCount(); y++) {
				Number value = chartData.getX(x, y);
				if (value != null) {
					ret = ret > value.doubleValue() ? ret : value.doubleValue();
				}
			}
		}

		return ret;
	}

	/**
	 * 获取X轴数值的最小值.因为X轴数值在计算坐标轴长度上起作用.
	 * 
	 * @return 默认就是数据的最小值.
	 */
	public double getMinValue4XValue(ChartData cd,boolean isLog) {
		BubbleChartData chartData = ChartXMLUtils.chartData4Bubble(cd);
		double ret = 0;
		// On a log axis the search starts at Double.MAX_VALUE and keeps only positive values,
		// since a log scale cannot include zero or negatives. Otherwise it starts at 0, so the
		// result is never above 0.
		if(isLog){
			ret = Double.MAX_VALUE;
		}

		//为了循环方便, 这里写成 x y
		for (int x = 0; x < chartData.getItemCount(); x++) {
			for (int y = 0; y < chartData.getCategoryLabelCount(); y++) {
				Number value = chartData.getX(x, y);
				if (value != null) {
					if(isLog){
						if(value.doubleValue() > 0 && value.doubleValue()< ret){
							ret = value.doubleValue();
						}
					} else {
						ret = ret < value.doubleValue() ? ret :value.doubleValue();
					}
				}
			}
		}
		// If no positive x value exists on a log axis (for example, all x values are null or at
		// most 0), the minimum falls back to 1.0.
		if(isLog && ret == Double.MAX_VALUE){
			ret = 1.0;
		}
		return ret;
	}

	public double getMinValueFromData(ChartData cd, boolean isLog,String leftOrRight) {
		BubbleChartData chartData = ChartXMLUtils.chartData4Bubble(cd);
		double ret = 0.0;
		if(isLog){
			ret = Double.MAX_VALUE;
		}
		// The outer loop runs over categories and the inner over items, so getY takes the item
		// index first and the category index second.
		for (int i = 0; i < cd.getCategoryLabelCount(); i++) {
			for (int j = 0; j < chartData.getItemCount(); j++) {
				Number data = chartData.getY(j, i);
				if (data != null) {
					if(isLog){
						// In log mode only values strictly between 0 and 1 replace the start
						// value; when none exists, the fallback below yields 1.0.
						if(data.doubleValue()<ret && data.doubleValue()<1.0 && data.doubleValue() > 0){
							ret = data.doubleValue();
						}
					} else {
						ret =  data.doubleValue() < ret ? data.doubleValue() : ret;
					}
				}
			}
		}
		// ret can still equal Double.MAX_VALUE only in log mode, because the non-log search starts
		// at 0.
		if(ret == Double.MAX_VALUE){
			ret = 1.0;
		}
		return ret;
	}

	public double getMaxValueFromData(ChartData cd, String leftOrRight) {
		BubbleChartData chartData = ChartXMLUtils.chartData4Bubble(cd);
		// Starting at 0.0 keeps the maximum at or above 0, mirroring the non-log minimum, which
		// stays at or below 0.
		double ret = 0.0;
		for (int i = 0; i < cd.getCategoryLabelCount(); i++) {
			for (int j = 0; j < chartData.getItemCount(); j++) {
				Number data = chartData.getY(j, i);
				if (data != null) {
					ret = data.doubleValue() > ret ? data.doubleValue(): ret;
				}
			}
		}
		
		// 当最大值和最小值相同时, 最大值加上MORETHANMIN
		if (ret == getMinValueFromData(cd, false,leftOrRight)) {
			return ret + MORETHANMIN;
		}
		return ret;
	}

	/**
	 * 增加系列
	 * 
	 * @param plotGlyph
	 *            绘图区
	 * @param chartData
	 *            数据
	 */
	protected void addSeries2PlotGlyph(PlotGlyph plotGlyph, ChartData chartData) {
		BubbleChartData cd = ChartXMLUtils.chartData4Bubble(chartData);
		addSeriesByIndex(plotGlyph, cd);
	}

	private void addSeriesByIndex(PlotGlyph plotGlyph, BubbleChartData chartData) {
		DataSeries dataSeries;
		for (int i = 0; i < chartData.getItemCount(); i++) {
			dataSeries = createDataSeries(i);

			// The series and each of its points take the presented item label as the display name;
			// the points also keep the original label.
			dataSeries.setSeriesName(Utils.objectToString(chartData.getPresentItem(i)));

			plotGlyph.addSeries(dataSeries);

			for (int j = 0; j < chartData.getCategoryLabelCount(); j++) {
				DataPoint4Bubble dataPoint = new DataPoint4Bubble();
				dataPoint.setCategoryIndex(j);
				dataPoint.setSeriesIndex(i);

				if (i < chartData.getItemCount() && j < chartData.getCategoryLabelCount()) {
					// x, y 和气泡大小, 任一为空时该点标记为空值
					Number xNumber = chartData.getX(i, j);
					Number yNumber = chartData.getY(i, j);
					Number sizeNumber = chartData.getSize(i, j);
					// A point missing any of x, y or size gets 0.0 in the missing slots and is
					// flagged as null, so drawing can tell it apart from a real zero.
					dataPoint.setX(xNumber == null ? 0.0 : xNumber.doubleValue());
					dataPoint.setValue(yNumber == null ? 0.0 : yNumber.doubleValue());
					dataPoint.setSizeValue(sizeNumber == null ? 0.0 : sizeNumber.doubleValue());
					if (xNumber == null || yNumber == null || sizeNumber == null) {
						dataPoint.setValueIsNull(true);
					}
				}

				if (j < chartData.getCategoryLabelCount()) {
					dataPoint.setCategoryName(Utils.objectToString(chartData.getCategoryPresentLabel(j)));
					dataPoint.setCategoryOriginalName(Utils.objectToString(chartData.getCategoryOriginalLabel(j)));
				}

				if (i < chartData.getItemCount()) {
					dataPoint.setSeriesName(Utils.objectToString(chartData.getPresentItem(i)));
					dataPoint.setSeriesOriginalName(Utils.objectToString(chartData.getOriginalItem(i)));
				}
				dataSeries.addDataPoint(dataPoint);
			}
		}
		// 构建Data label的图形对象
		createDataPointLabel(plotGlyph);
	}

	public void install4PlotGlyph(BubblePlotGlyph plotGlyph, ChartData chartData) {
		// The parent installs the common XY settings first, then the three bubble settings are
		// copied onto the glyph.
		super.install4PlotGlyph(plotGlyph, chartData);
		plotGlyph.setMaxBubblePixel(this.maxBubblePixel);
		plotGlyph.setSeriesEqualsBubbleType(this.seriesEqualsBubbleInWidthOrArea);
		plotGlyph.setShowNegativeBubble(isShowNegativeBubble());
	}

	public LegendItem[] createLegendItems(PlotGlyph plotGlyph) {
		// A null glyph yields an empty legend instead of reaching getSeriesSize on null.
		if (plotGlyph == null) {
			return new LegendItem[0];
		}
		return createLegendItems(plotGlyph, plotGlyph.getSeriesSize());
	}

	/**
	 * 获得指定索引的样式：
	 * 
	 * @param dataSeries
	 *            数据数据系列
	 * @param colors
	 *            颜色集合
	 * @return 样式
	 */
	protected LineMarkerIcon getLegendMarkerIcon(DataSeries dataSeries, Color[] colors) {
		LineMarkerIcon itemIcon = new LineMarkerIcon();
		Marker marker = new CircleFilledMarker();
		if (getLegend() != null) {
			FRFont legendFont = getLegend().getFRFont();
			// The marker is 80% of the legend font's size at screen resolution: a font shown at 10
			// gives a marker of 8. Without a legend the marker keeps its default size.
			int markerSize = legendFont.getShowSize(ScreenResolution.getScreenResolution());
			marker.setSize(markerSize * 0.8);
		}

		// The series colour is resolved through the condition collection for this series and
		// palette. dealCondition then applies the remaining condition attributes to the icon.
		AttrColor attrBackground = (AttrColor) getConditionCollection().getDataSeriesCondition(AttrColor.class,
				dataSeries, colors);

		marker.setBackground(ColorBackground.getInstance(attrBackground.getSeriesColor()));
		itemIcon.setMarker(marker);
		dealCondition(itemIcon, dataSeries, colors);
		return itemIcon;
	}

	public String getPlotDataPaneName() {
		return "BubblePlot";
	}

	public String getPlotName() {
		return Inter.getLocText("Chart_BubbleChart");
	}

	/**
	 * The sample data has seven labels, A to G, each paired by index with one x, y and size value;
	 * for example, A has x 8, y 17 and size 13.
	 */
	private static final String[] BUBBLECATENAME = new String[] { "A", "B", "C", "D", "E", "F", "G" };

	private static final String[][] XVALUE = new String[][] { { "8" }, { "11" }, { "16" }, { "13" }, { "4" }, { "9" },
			{ "5" } };

	private static final String[][] YVALUE = new String[][] { { "17" }, { "28" }, { "14" }, { "20" }, { "12" }, { "6" },
			{ "23" } };

	private static final String[][] SIZE = new String[][] { { "13" }, { "26" }, { "10" }, { "28" }, { "27" }, { "16" },
			{ "30" } };

	public static final BubbleChartData BUBBLE_CHART_DATA = new BubbleChartData(BUBBLECATENAME, XVALUE, YVALUE, SIZE);

	/**
	 * 判断图形是否与整体是" 同一类型的图形 "
	 */
	public boolean matchPlotType(Plot newPlot) {
		return (newPlot instanceof BubblePlot);

	}

	/**
	 * 默认样例数据
	 * 
	 * @return 样例数据
	 */
	public ChartData defaultChartData() {
		return BUBBLE_CHART_DATA;
	}

	/**
	 * Bubble plots turn off category filtering, and the next method likewise turns off value
	 * percentages.
	 */
	public boolean isSupportCategoryFilter() {
		return false;
	}
	
	public boolean isSupportValuePercent(){
		return false;
	}

	/**
	 * 判断是否相等
	 * 
	 * @param ob
	 *            与这个比较的对象
	 * @return 如果是同一类型(所有属性也相等)的返回为true
	 */
	public boolean equals(Object ob) {
		// Besides the parent's fields, the bubble cap (compared exactly as a double), the equality
		// type and the negative flag must all match.
		return (ob instanceof BubblePlot) && super.equals(ob)
				&& ((BubblePlot) ob).getMaxBubblePixel() == this.maxBubblePixel
				&& ((BubblePlot) ob).getSeriesEqualsBubbleInWidthOrArea() == this.seriesEqualsBubbleInWidthOrArea
				&& ((BubblePlot) ob).isShowNegativeBubble() == this.isShowNegativeBubble;
	}

	public void readXML(XMLableReader reader) {
		super.readXML(reader);
		if (reader.isChildNode()) {
			String tagName = reader.getTagName();
			if (tagName.equals("BubblePlotAttr")) {
				// The defaults repeat the field initial values, so a BubblePlotAttr node without
				// attributes restores size 30, width equality and visible negative bubbles.
				setMaxBubblePixel(reader.getAttrAsDouble("bubbleSize", 30));
				setSeriesEqualsBubbleInWidthOrArea(reader.getAttrAsInt("bubbleType", BUBBLE_WIDTH));
				setShowNegativeBubble(reader.getAttrAsBoolean("isNegative", true));
			}
		}
	}

	public void writeXML(XMLPrintWriter writer) {
		// The parent output and the BubblePlotAttr child are wrapped in a BubblePlot element,
		// while readXML acts only on the BubblePlotAttr child.
		writer.startTAG(XML_TAG);
		super.writeXML(writer);
		writer.startTAG("BubblePlotAttr").attr("bubbleSize", this.maxBubblePixel).attr("bubbleType",
				getSeriesEqualsBubbleInWidthOrArea()).attr("isNegative", this.isShowNegativeBubble).end();
		writer.end();
	}
}
