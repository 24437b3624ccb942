/*
 * Converts saved chart XML and older chart-data layouts into the current chart objects.
 * readChartPlot and readAxis pick a class from the XML's class name, create it and let the
 * XMLableReader fill it. The chartData4* methods change a generic ChartData into a plot-specific
 * type. deal65XMLDefinition picks a converter by the chart's plot type. The scatter, bubble and
 * map converters rebuild a definition in the newer shape, and comDefinitionPresent then copies the
 * top-N and presentation settings across. All state is the lazily built plotNames map.
 */
package com.fr.chart.chartattr;

import com.fr.base.FRContext;
import com.fr.base.Utils;
import com.fr.base.chartdata.ChartData;
import com.fr.base.chartdata.TopDefinition;
import com.fr.chart.chartdata.BubbleChartData;
import com.fr.chart.chartdata.BubbleReportDefinition;
import com.fr.chart.chartdata.BubbleSeriesValue;
import com.fr.chart.chartdata.BubbleTableDefinition;
import com.fr.chart.chartdata.ChartSummaryColumn;
import com.fr.chart.chartdata.GanttChartData;
import com.fr.chart.chartdata.MapSingleLayerReportDefinition;
import com.fr.chart.chartdata.MapSingleLayerTableDefinition;
import com.fr.chart.chartdata.MeterChartData;
import com.fr.chart.chartdata.MoreNameCDDefinition;
import com.fr.chart.chartdata.NormalChartData;
import com.fr.chart.chartdata.NormalReportDataDefinition;
import com.fr.chart.chartdata.OneValueCDDefinition;
import com.fr.chart.chartdata.ScatterChartData;
import com.fr.chart.chartdata.ScatterReportDefinition;
import com.fr.chart.chartdata.ScatterSeriesValue;
import com.fr.chart.chartdata.ScatterTableDefinition;
import com.fr.chart.chartdata.SeriesDefinition;
import com.fr.chart.chartdata.StockChartData;
import com.fr.general.GeneralUtils;
import com.fr.general.Inter;
import com.fr.stable.xml.XMLable;
import com.fr.stable.xml.XMLableReader;

import java.util.HashMap;

@SuppressWarnings({ "unchecked", "rawtypes" })
public class ChartXMLUtils {

	private ChartXMLUtils() {
		
	}
	
	// key: 类短名称 value: className
	private static HashMap plotNames = null;

	// Only the text after the last dot is matched, so "com.fr.chart.plot.MapPlot" and plain
	// "MapPlot" both resolve to MapPlot's real class name. A null name, or a short name not in the
	// map, gives null.
	private static String getPlotClassName(String plotName) {
		if (plotName != null) {
		    String test = "com.fr.chart.plot.MapPlot";
		    test.split("\\.");
			String[] values = plotName.split("\\.");
			String plotEndName = values[values.length - 1];

			if (plotNames == null) {
				plotNames = new HashMap<String, String>();
				plotNames.put("Bar2DPlot", Bar2DPlot.class.getName());
				plotNames.put("Bar3DPlot", Bar3DPlot.class.getName());
				plotNames.put("LinePlot", LinePlot.class.getName());
				plotNames.put("PiePlot", PiePlot.class.getName());
				plotNames.put("Pie3DPlot", Pie3DPlot.class.getName());
				plotNames.put("AreaPlot", AreaPlot.class.getName());
				plotNames.put("Area3DPlot", Area3DPlot.class.getName());
				plotNames.put("XYScatterPlot", XYScatterPlot.class.getName());
				plotNames.put("BubblePlot", BubblePlot.class.getName());
				plotNames.put("RadarPlot", RadarPlot.class.getName());
				plotNames.put("StockPlot", StockPlot.class.getName());
				plotNames.put("MeterPlot", MeterPlot.class.getName());
				// MeterCustomPlot has no class of its own here, so it maps to the same class as
				// MeterBluePlot.
				plotNames.put("MeterCustomPlot", MeterBluePlot.class.getName());
				plotNames.put("RangePlot", RangePlot.class.getName());
				plotNames.put("CustomPlot", CustomPlot.class.getName());
				plotNames.put("MapPlot", MapPlot.class.getName());
				plotNames.put("GanttPlot", GanttPlot.class.getName());
				plotNames.put("MeterBluePlot", MeterBluePlot.class.getName());
				plotNames.put("SimpleMeterPlot", SimpleMeterPlot.class.getName());
				plotNames.put("Donut2DPlot", Donut2DPlot.class.getName());
				plotNames.put("Donut3DPlot", Donut3DPlot.class.getName());
				plotNames.put("GisMapPlot", GisMapPlot.class.getName());
			}

			if (plotNames.containsKey(plotEndName)) {
				return Utils.objectToString(plotNames.get(plotEndName));
			}
		}

		return null;
	}

	// Creates the plot by reflection with its no-argument constructor, then reads it from the XML.
	// An unknown name, or a failed constructor, returns null. If reading throws after the object
	// was created, the error is logged and the partly read object is still returned.
	public static XMLable readChartPlot(XMLableReader reader, String tmpVal) {
		String plotClassName = getPlotClassName(tmpVal);

		XMLable xmlable = null;
		if (plotClassName != null) {
			try {
				xmlable = (XMLable) GeneralUtils.classForName(plotClassName).newInstance();
				reader.readXMLObject(xmlable);
			} catch (Exception e) {
				FRContext.getLogger().error(e.getMessage(), e);
			}
		}

		return xmlable;
	}

	// The class attribute is matched by suffix only, so any package prefix works. A missing
	// attribute or an unknown suffix returns null without reading anything.
	public static Axis readAxis(XMLableReader reader) {
		Axis axis = null;
		String tmpVal;
		if ((tmpVal = reader.getAttrAsString("class", null)) != null) {
			if (tmpVal.endsWith(".ValueAxis")) {// 数值轴
				axis = new ValueAxis();
			} else if (tmpVal.endsWith(".CategoryAxis")) {// 类别轴
				axis = new CategoryAxis();
            } else if (tmpVal.endsWith(".DateAxis")) {// 时间轴
                // A DateAxis entry is read into a CategoryAxis object, the same type as a category
                // axis.
                axis = new CategoryAxis();
            }
		}

		if (axis != null) {
			// The reader's return value replaces the local axis, so the caller gets whatever
			// readXMLObject hands back.
			axis = (Axis) reader.readXMLObject(axis);
		}

		return axis;
	}
	
	/**
	 * 把chartdata转成BubbleData
	 */
	public final static BubbleChartData chartData4Bubble(ChartData chartData){
		
		BubbleChartData bubbleData = null;
		if(chartData instanceof BubbleChartData) {
			bubbleData = (BubbleChartData)chartData;
		} else if (chartData instanceof NormalChartData) {
			bubbleData = (BubbleChartData) new BubblePlot().createNullChartData();
		}
		
		return bubbleData;
	}
	
	/**
	 * 把chartdata 转成ScatterChartData
	 */
	public final  static ScatterChartData chartData4XY(ChartData chartData){
		ScatterChartData xyData = null;
		if(chartData instanceof ScatterChartData) {
			xyData = (ScatterChartData)chartData;
		} else if (chartData instanceof NormalChartData) {
			xyData = (ScatterChartData) new XYScatterPlot().createNullChartData();
		}
		
		return xyData;
	}
	
	/**
	 * 把chartdata 转成stock
	 */
	public final static StockChartData chartData4Stock(ChartData chartData){
		
		StockChartData stockData = null;
		if(chartData instanceof StockChartData) {
			stockData = (StockChartData)chartData;
		
		} else if (chartData instanceof NormalChartData) {
			stockData = (StockChartData) new StockPlot().createNullChartData();
			
		}
		return stockData;
	}
	
	// 甘特图
	public final static GanttChartData chartData4Gantt(ChartData chartData) {
		GanttChartData ganttChartData = null;
		if (chartData instanceof GanttChartData) {
			ganttChartData = (GanttChartData) chartData;
		} else if (chartData instanceof NormalChartData) {
			ganttChartData = (GanttChartData) new GanttPlot().createNullChartData();
		} else {
			// 其他数据也返回空的甘特图数据，不返回null
			ganttChartData = (GanttChartData) new GanttPlot().createNullChartData();
		}

		return ganttChartData;
	}
	
	/**
	 * 把仪表盘数据转换为MeterChartData
	 */
	public static MeterChartData chartData4Meter(ChartData chartData){
		MeterChartData meterChartData = null;
		if(chartData instanceof MeterChartData) {
			meterChartData = (MeterChartData)chartData;
        } else if (chartData instanceof NormalChartData) {
        	meterChartData = (MeterChartData) new MeterPlot().createNullChartData();
		}
		return meterChartData;
	}
	
	
	
	/**
	 * 老版本图表数据转换，包括选择数据的稀疏 氢气球 地图等
	 */
	public final static TopDefinition deal65XMLDefinition(Chart chart, TopDefinition definition){
		Plot plot = chart.getPlot();
		if(plot instanceof XYScatterPlot) {
			return combSpecXYDefinition(definition);
		}
		
		if(plot instanceof BubblePlot) {
			return combSpecBubbleDefinition(definition);
			
		}
		if(plot instanceof MapPlot) {
			if(definition instanceof OneValueCDDefinition || definition instanceof NormalReportDataDefinition) {
				return combSpecMapDefinition(definition);
			}
			
			return definition;
		}
		
		 return  definition;
	}
	
	
	
	private static TopDefinition combSpecGisMapDefinition(TopDefinition definiton){
		return definiton;
	}
	
	/**
	 * 地图图表 处理公式。只考虑1D的情况。
	 */
	private static TopDefinition combSpecMapDefinition(TopDefinition definition){
		if(definition instanceof OneValueCDDefinition) {
			OneValueCDDefinition oneDefinition = (OneValueCDDefinition)definition;
			MapSingleLayerTableDefinition mapTable = new MapSingleLayerTableDefinition();
			mapTable.setTableData(oneDefinition.getTableData());
			mapTable.setAreaName(oneDefinition.getSeriesColumnName());
			SeriesDefinition seriesDefinition = new SeriesDefinition();
			seriesDefinition.setSeriesName(Inter.getLocText("Value"));
			seriesDefinition.setValue(oneDefinition.getValueColumnName());
			mapTable.addTitleValue(seriesDefinition);
			
			return mapTable;
		}
		
		if(definition instanceof NormalReportDataDefinition) {
			NormalReportDataDefinition report = (NormalReportDataDefinition)definition;
			MapSingleLayerReportDefinition mapReport = new MapSingleLayerReportDefinition();
			// An empty report has no first series to read, so the original definition is returned
			// unchanged.
			if(report.size()<1) {
				return definition;
			}
			
			// Only the first series is used: its series name becomes the map's category name and
			// its value becomes the one value series. Any further series are dropped.
			SeriesDefinition listValue = (SeriesDefinition)report.get(0);
			SeriesDefinition newValue = new SeriesDefinition();
			newValue.setSeriesName(Inter.getLocText("Value"));
			newValue.setValue(listValue.getValue());
			mapReport.setCategoryName(listValue.getSeriesName());
			mapReport.addTitleValue(newValue);
			
			return mapReport;
		}
		return definition;
		
	}
	
	// Both sources need exactly three value slots, read in the order X, Y, size. Any other count
	// returns null, and other definition types are returned unchanged.
	private static TopDefinition combSpecBubbleDefinition(TopDefinition definition){
		if(definition instanceof MoreNameCDDefinition) {
			MoreNameCDDefinition moreDefinition = (MoreNameCDDefinition)definition;
			ChartSummaryColumn[] values = moreDefinition.getChartSummaryColumn();
			if(values.length != 3){
				return null;
			} 
			
			BubbleTableDefinition bubbleDefinition = new BubbleTableDefinition();
			bubbleDefinition.setTableData(moreDefinition.getTableData());
			for(int i=0,size=values.length;i<size;i++) {
				if(i == 0) {
					bubbleDefinition.setBubbleX(values[i].getName());
					// The old category column becomes the bubble series name.
					bubbleDefinition.setSeriesName(moreDefinition.getCategoryName());
				} else if (i == 1) {
					bubbleDefinition.setBubbleY(values[i].getName());
				} else if (i == 2) {
					bubbleDefinition.setBubbleSize(values[i].getName());
				}
			}
			
			comDefinitionPresent(bubbleDefinition, moreDefinition);
			return bubbleDefinition;
			
		} else if (definition instanceof NormalReportDataDefinition) {
			NormalReportDataDefinition normalDefinition = (NormalReportDataDefinition)definition;
			if(normalDefinition.size()!=3) {
				return null;
			}
			
			BubbleReportDefinition bubbleDefinition = new BubbleReportDefinition();
			BubbleSeriesValue value = new BubbleSeriesValue();
			
			SeriesDefinition listValue = (SeriesDefinition)normalDefinition.get(0);
			value.setBubbleSeriesX(listValue.getValue());
			
			SeriesDefinition yValue = (SeriesDefinition) normalDefinition.get(1);
			value.setBubbleSeriesY(yValue.getValue());
			// The series name comes from the second (Y) entry, not from the first.
			value.setBubbleSeriesName(yValue.getSeriesName());
			
			SeriesDefinition sizeValue = (SeriesDefinition) normalDefinition.get(2);
			value.setBubbleSeriesSize(sizeValue.getValue());
			
			bubbleDefinition.add(value);
			// Copies the top-N and presentation settings from the old definition.
			comDefinitionPresent(bubbleDefinition, normalDefinition);
			return bubbleDefinition;
		}
		return definition;
	}
	
	
	// A table definition must hold exactly one summary column, or null is returned. A report
	// definition becomes one scatter series per entry, and an empty report gives an empty scatter
	// report.
	private static TopDefinition combSpecXYDefinition(TopDefinition definition){
		
		 /**
         * 散点图用ScatterTableDefinition，分类列作为X
         */
        if(definition instanceof MoreNameCDDefinition) {
            MoreNameCDDefinition moreDefinition =(MoreNameCDDefinition)  definition;
            ChartSummaryColumn value[] = moreDefinition.getChartSummaryColumn();
            if(value.length == 1){
            	ScatterTableDefinition xyDefinition = new ScatterTableDefinition();
                xyDefinition.setTableData(moreDefinition.getTableData());
                // The category column is used as the X values.
                xyDefinition.setScatterX(moreDefinition.getCategoryName());
                xyDefinition.setScatterY(value[0].getName());
                // The series name is the column's custom name with one trailing space.
                xyDefinition.setSeriesName(value[0].getCustomName() + " ");
                comDefinitionPresent(xyDefinition, moreDefinition);
                return xyDefinition;
            } else {
                return null;
            }
            
        } else if (definition instanceof NormalReportDataDefinition) {
            NormalReportDataDefinition normalDefinition = (NormalReportDataDefinition)definition;
            ScatterReportDefinition xyDefiniton = new ScatterReportDefinition();
            
            for(int i = 0, size = normalDefinition.size(); i<size; i++){
            	ScatterSeriesValue value = new ScatterSeriesValue();
            	SeriesDefinition listValue = (SeriesDefinition)normalDefinition.get(i);
                // Every series shares the report's category name as its X.
                value.setScatterSeriesX(normalDefinition.getCategoryName());
                value.setScatterSeriesY(listValue.getValue());
                value.setScatterSeriesName(listValue.getSeriesName());
            	xyDefiniton.add(value);
            }
            
            comDefinitionPresent(xyDefiniton, normalDefinition);
            return xyDefiniton;
        }
        return definition;
	}
	
	
	// Copies the discard, top-N and present settings so a rebuilt definition filters and formats
	// like the one it replaces. The old definition is only read.
	private static void comDefinitionPresent(TopDefinition com1, TopDefinition old){
		com1.setDiscardOtherCate(old.isDiscardOtherCate());
		com1.setDiscardOtherSeries(old.isDiscardOtherSeries());
		com1.setTopCate(old.getTopCate());
		com1.setTopSeries(old.getTopSeries());
		com1.setCategoryPresent(old.getCategoryPresent());
		com1.setSeriesPresent(old.getSeriesPresent());
	}
}
