/*
 * Builds the glyph for a Gantt chart, with one bar row per step on a category y axis and a date x
 * axis whose range spans every plan and real start and end value. createPlotGlyph first converts
 * the incoming data to GanttChartData. It then attaches an error tip and image when the step
 * labels, plan starts or plan ends are short, builds both axes, and hands off to
 * install4PlotGlyph. addSeries2PlotGlyph turns each ID into one DataSeries with one
 * DataPoint4Gantt per step. createLegendItems adds up to four legend entries per series. readXML
 * and writeXML nest the superclass state inside a GanttPlot element.
 */
package com.fr.chart.chartattr;

import com.fr.base.BaseUtils;
import com.fr.base.Utils;
import com.fr.base.background.ColorBackground;
import com.fr.base.chartdata.ChartData;
import com.fr.chart.base.AttrAlpha;
import com.fr.chart.base.AttrColor;
import com.fr.chart.base.ChartBaseUtils;
import com.fr.chart.chartdata.GanttChartData;
import com.fr.chart.chartglyph.AxisGlyph;
import com.fr.chart.chartglyph.CategoryAxisGlyph;
import com.fr.chart.chartglyph.DataPoint4Gantt;
import com.fr.chart.chartglyph.DataSeries;
import com.fr.chart.chartglyph.DateAxisGlyph;
import com.fr.chart.chartglyph.DiamondFilledMarker;
import com.fr.chart.chartglyph.GanttPlotGlyph;
import com.fr.chart.chartglyph.LegendItem;
import com.fr.chart.chartglyph.LineMarkerIcon;
import com.fr.chart.chartglyph.Marker;
import com.fr.chart.chartglyph.PlotGlyph;
import com.fr.chart.chartglyph.SquareFilledMarker;
import com.fr.chart.chartglyph.TriangleFilledMarker;
import com.fr.general.Inter;
import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLableReader;

import java.awt.Color;
import java.util.ArrayList;

/**
 * 甘特图(多序列绘图)
 */
public class GanttPlot extends RectanglePlot{
	private static final long serialVersionUID = 3888739478450011607L;

    /**
     * Serves both as the XML element name in writeXML and as the value getPlotDataPaneName
     * returns.
     */
    public static final String XML_TAG = "GanttPlot";
    public static final String NONE = Inter.getLocText("DataFunction-None");

    public String getPlotDataPaneName (){
        return XML_TAG;
    }
    /**
     * When the data has exactly this many IDs, the single series is named "1" instead of taking
     * its ID name.
     */
    private static final int DEFAULT_ID_COUNT = 1;
    
    /**
     * The x axis is stored as a CategoryAxis, but installAxisGlyph uses it only to configure a
     * DateAxisGlyph. readXML also keeps it a CategoryAxis so that cast holds.
     */
    public GanttPlot() {
        setxAxis(new CategoryAxis(1, true));
        setyAxis(new CategoryAxis(2));
    }

    public String getPlotName() {
    	return Inter.getLocText("ChartF-Gantt");
    }
    
    /**
     * Passes the whole category range, so each step of each ID becomes a data point.
     */
    protected void addSeries2PlotGlyph(PlotGlyph plotGlyph, ChartData chartData) {
    	GanttChartData cd = ChartXMLUtils.chartData4Gantt(chartData);
    	addSeriesByIndex(0, cd.getCategoryLabelCount(), plotGlyph, cd);
    }
    
	/**
	 * Each series is added to the glyph before its points are filled, and the loop always walks
	 * every category of the data. For example, 2 IDs and 3 steps give 2 series of 3 points each.
	 * Every point carries its category index, its shown label, its original label and its series
	 * index, so later lookups can map it back to the data table.
	 */
	protected void addSeriesByIndex(int from, int to, PlotGlyph plotGlyph, 
			GanttChartData chartData) {
        for (int idIndex = 0; idIndex < chartData.getIDCount(); idIndex++) {
        	DataSeries dataSeries = new DataSeries(idIndex);
        	plotGlyph.addSeries(dataSeries);
            if (chartData.getIDCount() == DEFAULT_ID_COUNT) {
            	dataSeries.setSeriesName("1");
            } else {
            	dataSeries.setSeriesName(Utils.objectToString(chartData.getIDName(idIndex)));
            }
        	for(int i = 0; i < chartData.getCategoryLabelCount(); i++) {
	        	DataPoint4Gantt dataPoint =  new DataPoint4Gantt();
	        	//分别初始化序列的值
	        	initDataPointValue(dataPoint, chartData, i, idIndex);
	        	dataPoint.setCategoryIndex(i);
	        	dataPoint.setCategoryName(Utils.objectToString(chartData.getCategoryPresentLabel(i)));
	        	dataPoint.setCategoryOriginalName(Utils.objectToString(chartData.getCategoryOriginalLabel(i)));
	        	dataPoint.setSeriesIndex(idIndex);
	            dataSeries.addDataPoint(dataPoint);  
        	}
        }
	}

	//初始化序列的值
	private void initDataPointValue(DataPoint4Gantt dataPoint, GanttChartData chartData, int i, int idIndex) {
		// -1 marks a missing value, so a real value of exactly -1 is treated as missing too. A
		// point gets values only when both plan start and plan end are present. For example, plan
		// start 5 with a null plan end sets valueIsNull and drops any real start or progress. When
		// both plan values exist, missing progress or real dates stay stored as -1.
		double planStartValue = -1;
		double planEndValue = -1;
		double progressValue = -1;
		double realStartValue = -1;
		double realEndValue = -1;
		Number number = chartData.getPlanStart(idIndex, i);
		if(number != null) {
			planStartValue = number.doubleValue();
		}
		number = chartData.getPlanEnd(idIndex, i);
		if(number != null) {
			planEndValue = number.doubleValue();
		}
		number = chartData.getRealStart(idIndex, i);
		if(number != null) {
			realStartValue = number.doubleValue();
		}
		number = chartData.getRealEnd(idIndex, i);
		if(number != null) {
			realEndValue = number.doubleValue();
		}
		number = chartData.getProgress(idIndex, i);
		if(number != null) {
			progressValue = number.doubleValue();
		}
		if(planStartValue != -1 && planEndValue != -1) {
		 	dataPoint.setPlanStart(planStartValue);
		 	dataPoint.setPlanEnd(planEndValue);
		 	dataPoint.setProgress(progressValue);
		 	dataPoint.setRealStart(realStartValue);
		 	dataPoint.setRealEnd(realEndValue);
		} else {
			dataPoint.setValueIsNull(true);
		}
	}

	/**
	 * Every table holds one empty cell, so the structure stays valid while it carries no data.
	 */
	public ChartData createNullChartData() {
    	return new GanttChartData(new String[]{""},
    			new String[][]{{""}}, new String[][]{{""}}, new String[][]{{""}}, new String[][]{{""}},
    			new String[][]{{""}}, new String[][]{{""},{""}});
    }
    
	/**
	 * chartData is reassigned to the converted Gantt data, so both the error check and
	 * install4PlotGlyph see the same GanttChartData. installAxisGlyph converts it again by itself.
	 */
	public PlotGlyph createPlotGlyph(ChartData chartData) {    	
    	GanttPlotGlyph plotGlyph = new GanttPlotGlyph();
    	chartData = ChartXMLUtils.chartData4Gantt(chartData);
    	createErrTextGlyph(plotGlyph, (GanttChartData)chartData);
    	//设置X,Y轴
		installAxisGlyph(plotGlyph, chartData);
    	//初始化
        install4PlotGlyph(plotGlyph, chartData);
    	return plotGlyph;
    }
    
	/**
	 * Does nothing when isNullGanttData is false. Otherwise it appends one space-led localized
	 * name for each failed check. For example, with 2 IDs, no steps and only 1 plan start column,
	 * the tip holds the steps name and the plan start name.
	 */
	private void createErrTextGlyph(GanttPlotGlyph plotGlyph, GanttChartData chartData) {
		int idCount = chartData.getIDCount();
		if(!isNullGanttData(chartData, idCount)) {
			return;
		}
    	String errorString = "";
    	if(chartData.getCategoryLabelCount() <= 0) {
    		errorString += " " + Inter.getLocText(new String[]{"Chart_Plan","D-Step"});
    	}
    	if(chartData.getPlanStartCount() < idCount) {
    		errorString += " " + Inter.getLocText("ChartF-Gannt-PlanStartTime");
    	}
    	if(chartData.getPlanEndCount() < idCount) {
    		errorString += " " + Inter.getLocText("ChartF-Gannt-PlanEndTime");
    	}
    	addErrorTip4Glyph(plotGlyph, errorString);
	}
	
    //不能只做非空判断处理，数据结构对不对也需要判断
    private boolean isNullGanttData(GanttChartData chartData, int idCount) {
    	// These are the same three checks createErrTextGlyph appends names for, so a true result
    	// always yields a non-empty tip. The plan start and plan end counts are compared with the
    	// ID count, so each ID needs its own column.
    	return chartData.getCategoryLabelCount() <= 0 ||
    		chartData.getPlanStartCount() < idCount ||
    		chartData.getPlanEndCount() < idCount;
    }
    
    /**
     * The image is read from the classpath on every call.
     */
    private void addErrorTip4Glyph(GanttPlotGlyph plotGlyph, String errorTip) {
    	plotGlyph.setErrorToopTip(errorTip);
    	plotGlyph.setErrorImage(BaseUtils.readImage("com/fr/chart/base/dataError.gif"));
    	
    }
    
    /**
     * Duplicate y labels are removed, so a step name shared by several IDs shows once, and labels
     * sit between ticks. The date axis glyph is set up from the x axis settings first, and then
     * its range is forced to the min and max found in the data.
     */
    public void installAxisGlyph(GanttPlotGlyph plotGlyph, ChartData chartData) {
		CategoryAxisGlyph categoryAxisGlyph = (CategoryAxisGlyph)getyAxis().createAxisGlyph(chartData);
		categoryAxisGlyph.setAxisType("yAxis");
		plotGlyph.setyAxisGlyph(categoryAxisGlyph);
		categoryAxisGlyph.setDrawBetweenTick(true);
		categoryAxisGlyph.deletedRepeatLabel();
		
		AxisGlyph dateAxisGlyph = new DateAxisGlyph();
		((CategoryAxis)this.getxAxis()).initAxisGlyph((DateAxisGlyph)dateAxisGlyph, chartData);
		dateAxisGlyph.setAxisType("xAxis");
		plotGlyph.setxAxisGlyph(dateAxisGlyph);
    	GanttChartData ganttData = ChartXMLUtils.chartData4Gantt(chartData);
		double startDate = getMinValueFromData(ganttData);
    	double endDate = getMaxValueFromData(ganttData);
    	((DateAxisGlyph)dateAxisGlyph).initMinMaxValue(startDate, endDate);
     }
    
    /**
     * Scans plan start, plan end, real start and real end for every ID and step, skipping nulls.
     * Progress is not included. The start value Double.MIN_VALUE is the smallest positive double,
     * so if nothing is found the result stays there. When all the values are equal, say every date
     * is 100, the minimum equals the maximum and 110 is returned, so the axis gets a nonzero span.
     * That check runs a second full scan through getMinValueFromData.
     */
    private double getMaxValueFromData(GanttChartData cd) {
    	double maxValue = Double.MIN_VALUE;
    	for(int idIndex = 0; idIndex < cd.getIDCount(); idIndex++) {
    		for(int i = 0; i< cd.getCategoryLabelCount(); i++) {
    			maxValue = getMaxValue(maxValue, cd.getPlanStart(idIndex, i));
    			maxValue = getMaxValue(maxValue, cd.getPlanEnd(idIndex, i));
    			maxValue = getMaxValue(maxValue, cd.getRealStart(idIndex, i));
    			maxValue = getMaxValue(maxValue, cd.getRealEnd(idIndex, i));
    		}
    	}
    	if(maxValue == getMinValueFromData(cd)) {
    		return maxValue + MORETHANMIN;
    	}
    	return maxValue;
    }
    
    /**
     * A null number leaves the running maximum unchanged.
     */
    private double getMaxValue(double maxValue, Number number) {
    	if(number != null) {
    		return number.doubleValue() > maxValue ? number.doubleValue() : maxValue;
    	}
    	return maxValue;
	}
    
    /**
     * The extra span added to the maximum when it equals the minimum.
     */
    private static final double MORETHANMIN = 10; 
    /**
     * 得到最小值
     */
    private double getMinValue(double minValue, Number number) {
    	// A null number leaves the running minimum unchanged.
    	if(number != null) {
    		return number.doubleValue() < minValue ? number.doubleValue() : minValue;
    	}
    	return minValue;
    }
    
	/**
	 * Scans the same four values as getMaxValueFromData. With no values it returns
	 * Double.MAX_VALUE.
	 */
	private double getMinValueFromData(GanttChartData cd) {
		double minValue = Double.MAX_VALUE;
    	for(int idIndex = 0; idIndex < cd.getIDCount(); idIndex++) {
    		for(int i = 0; i< cd.getCategoryLabelCount(); i++) {
    			minValue = getMinValue(minValue, cd.getPlanStart(idIndex, i));
    			minValue = getMinValue(minValue, cd.getPlanEnd(idIndex, i));
    			minValue = getMinValue(minValue, cd.getRealStart(idIndex, i));
    			minValue = getMinValue(minValue, cd.getRealEnd(idIndex, i));
    		}
    	}
    	return minValue;
	}
	
    /**
     * 创建图例项
     *
     */
    public LegendItem[] createLegendItems(PlotGlyph plotGlyph) {
        // The series count decides whether labels get a series-name prefix. A series is skipped
        // when it has no points or when isSeriesNullType4Gantt(0) is true. For the rest, up to
        // four items are added in the fixed order plan, real start, real end, progress.
        int idCount = plotGlyph.getSeriesSize();
        ArrayList listSet = new ArrayList();
        for(int seriesIndex = 0; seriesIndex < idCount; seriesIndex++) {
        	DataSeries dataSeries = plotGlyph.getSeries(seriesIndex);
        	if(dataSeries.getDataPointCount() <= 0 || dataSeries.isSeriesNullType4Gantt(0)) {
        		continue;
        	}
        	// The palette is rebuilt for each series and is passed only to the plan and progress
        	// items.
        	Color[] colors = plotGlyph.createColors4Series();
        	//计划
        	if(!dataSeries.isSeriesNullType4Gantt(1)) {
        		listSet.add(createPlanItem(plotGlyph.getSeries(seriesIndex), idCount, colors));
        	}
        	//实际起始
    		if(!dataSeries.isSeriesNullType4Gantt(2)) {
    			listSet.add(createRealStartItem(plotGlyph.getSeries(seriesIndex), idCount));
    		}
    		//实际终止
    		if(!dataSeries.isSeriesNullType4Gantt(3)) {
    			listSet.add(createRealEndItem(plotGlyph.getSeries(seriesIndex), idCount));
    		}
    		//进度
    		if(!dataSeries.isSeriesNullType4Gantt(4)) {
    			listSet.add(createProgressItem(plotGlyph.getSeries(seriesIndex), idCount, colors));
    		}
        }
        return (LegendItem[])listSet.toArray(new LegendItem[listSet.size()]);
    }
    
    //创建计划时图例
    private LegendItem createPlanItem(DataSeries dataSeries, int idCount, Color[] colors) {
    	// The prefix appears only when there are several series. For example, series "A" gives
    	// "A-" followed by the localized plan label.
    	String idName = idCount > 1 ? (dataSeries.getSeriesName() + "-") : "";
    	LegendItem item = new LegendItem(idName+Inter.getLocText("ChartF-Gantt-PlanTime"));
    	// Color and alpha come from the condition collection for this series. The plan marker uses
    	// the color with reduced saturation, while the progress marker uses it unchanged, so the
    	// two squares look different.
    	AttrColor color = (AttrColor)	this.getConditionCollection().getDataSeriesCondition(
        		AttrColor.class, dataSeries, colors);
    	AttrAlpha alpha = (AttrAlpha)	this.getConditionCollection().getDataSeriesCondition(
    		AttrAlpha.class, dataSeries, colors);
    	Marker marker = new SquareFilledMarker();
    	marker.setBackground(ColorBackground.getInstance(ChartBaseUtils.saturationDown(color.getSeriesColor())));
    	LineMarkerIcon icon = new LineMarkerIcon(null, 0, marker);
    	icon.setAlpha(alpha.getAlpha());
    	item.setLineMarkerIcon(icon);
    	return item;
    }
    
    //创建实际起始时图例
    private LegendItem createRealStartItem(DataSeries dataSeries, int idCount) {
    	// The real start marker is always a black triangle, the same for every series, with no
    	// condition lookup.
    	String idName = idCount > 1 ? (dataSeries.getSeriesName() + "-") : "";
    	LegendItem item = new LegendItem(idName+Inter.getLocText("ChartF-Gantt-RealStart"));
    	Marker marker = new TriangleFilledMarker();
    	marker.setBackground(ColorBackground.getInstance(Color.black));
    	item.setLineMarkerIcon(new LineMarkerIcon(null, 0, marker));
    	return item;
    }
    
    //创建进度时图例
    private LegendItem createProgressItem(DataSeries dataSeries, int idCount, Color[] colors) {
    	// Uses the same lookup as the plan item but keeps full saturation.
    	String idName = idCount > 1 ? (dataSeries.getSeriesName() + "-") : "";
    	LegendItem item = new LegendItem(idName+Inter.getLocText("ChartF-Gantt-Progress"));
    	AttrColor color = (AttrColor)	this.getConditionCollection().getDataSeriesCondition(
        		AttrColor.class, dataSeries, colors);
    	AttrAlpha alpha = (AttrAlpha)	this.getConditionCollection().getDataSeriesCondition(
    		AttrAlpha.class, dataSeries, colors);
    	Marker marker = new SquareFilledMarker();
    	marker.setBackground(ColorBackground.getInstance(color.getSeriesColor()));
    	LineMarkerIcon icon = new LineMarkerIcon(null, 0,marker);
    	icon.setAlpha(alpha.getAlpha());
    	item.setLineMarkerIcon(icon);
    	return item;
    }
    
    //创建实际终止时图例
    private LegendItem createRealEndItem(DataSeries dataSeries, int idCount) {
    	// The real end marker is a fixed green diamond for every series.
    	String idName = idCount > 1 ? (dataSeries.getSeriesName() + "-") : "";
    	LegendItem item = new LegendItem(idName+Inter.getLocText("ChartF-Gantt-RealEndTime"));
    	Marker marker = new DiamondFilledMarker();
    	marker.setBackground(ColorBackground.getInstance(new Color(122,225,108)));
    	item.setLineMarkerIcon(new LineMarkerIcon(null, 0, marker));
    	return item;
	}
    
	/**
	 * Three localized step labels, numbered 1 to 3, used as the sample categories. Each sample
	 * table below holds one ID row with three matching columns.
	 */
	private static final String[] GATTCATE = 
		{Inter.getLocText("D-Step") + "1",
		Inter.getLocText("D-Step") + "2",
		Inter.getLocText("D-Step") + "3"};
	
	// ID1
	private static final String[][] PLANSTART = 
			new String[][]{
			{"2009/01/01", "2009/01/06", "2009/01/10"}
	};
	// ID1
	private static final String[][] PLANEND = 
			new String[][]{
			{"2009/01/03", "2009/01/09", "2009/01/16"},
	};
	// ID1
	private static final String[][] REALDSTART = 
			new String[][]{
			{"2009/01/02", "2009/01/05", "2009/01/10"}
	};
	// ID1
	private static final String[][] REALEND = 
			new String[][]{
			{"2009/01/03", "2009/01/09", "2009/01/15"},
	};
	// ID1
	private static final String[][] PROGRESS = 
			new String[][]{
			{"1", "1", "0.3"},
	};

	/**
	 * Built once, and defaultChartData hands out this same instance on every call.
	 */
	private static final GanttChartData GANTT_DATA = new GanttChartData(GATTCATE, PLANSTART,
			PLANEND, REALDSTART, REALEND, PROGRESS, new String[0]);
    	
    public boolean matchPlotType(Plot newPlot){
        return newPlot instanceof GanttPlot;
    }

    public ChartData defaultChartData(){
        return GANTT_DATA;
    }

    /**
     * The superclass state is written inside the GanttPlot element.
     */
    public void writeXML(XMLPrintWriter writer) {
        writer.startTAG(XML_TAG);
        super.writeXML(writer);
        writer.end();
    }

    /**
     * 读取。
     * @param reader XML读取器
     */
    public void readXML(XMLableReader reader) {
    	// The superclass reads first. Then a CategoryAxis child becomes the y axis and a DateAxis
    	// child the x axis, both read into CategoryAxis objects. Other tags are left to the
    	// superclass.
    	super.readXML(reader);
        if (reader.isChildNode()){
            String tagName = reader.getTagName();
            if(tagName.equals("CategoryAxis")){
                setyAxis((Axis)reader.readXMLObject(new CategoryAxis()));
            }else if(tagName.equals("DateAxis")){
                setxAxis((Axis)reader.readXMLObject(new CategoryAxis()));
            }
        }
    }
    
    public Object clone() throws CloneNotSupportedException {
    	// No fields of its own to copy beyond what the superclass clone handles.
    	GanttPlot newPlot = (GanttPlot)super.clone();
    	return newPlot;
    }
    
    public boolean equals(Object ob){
        // Requires a GanttPlot and then defers to the superclass comparison.
        return  (ob instanceof GanttPlot)
            && super.equals(ob);
    }
    
    //甘特图不支持数据序列
    public boolean isSupportDataSeriesAttr() {
    	return false;
    }
    
    //甘特图不支持数据标签
	public boolean isSupportDataLabelAttr() {
		return false;
	}

	//甘特图中不支持工具提示
	public boolean isSupportTooltipInInteractivePane() {
		return false;
	}
}
