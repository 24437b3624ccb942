/*
 * Describes a range chart plot that owns one value axis, used as its x axis, and a series width.
 * createPlotGlyph builds a RangePlotGlyph by copying the base plot settings and the width onto it,
 * then attaching a range axis glyph whose bounds come from the chart data. readXML and writeXML
 * save and restore the width and the axis alongside the base plot state. Cloning, equality and the
 * formula passes all extend the base behaviour by forwarding to the axis when it is present.
 */
package com.fr.chart.chartattr;

import com.fr.base.chartdata.ChartData;
import com.fr.chart.chartdata.NormalChartData;
import com.fr.chart.chartglyph.PlotGlyph;
import com.fr.chart.chartglyph.RangeAxisGlyph;
import com.fr.chart.chartglyph.RangePlotGlyph;
import com.fr.general.ComparatorUtils;
import com.fr.general.Inter;
import com.fr.general.data.MOD_COLUMN_ROW;
import com.fr.script.Calculator;
import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLableReader;

import java.util.List;

public class RangePlot extends Plot {

    private static final long serialVersionUID = -7011404700170399167L;

    /**
     * 范围图表数据
     */
    public static final NormalChartData RANGEDATA = new NormalChartData(new String[]{Inter.getLocText("StyleFormat-Category") + 1}, 
                new String[]{Inter.getLocText("DataFunction-Min"), Inter.getLocText("DataFunction-Max"), Inter.getLocText("Chart_Average_Value"), 
                Inter.getLocText("Chart_Current_Value")}, new Object[][]{{"6"}, {"30"}, {"18"}, {"24"}});

    /**
     * x轴
     */
    private ValueAxis valueAxis;
    /**
     * 系列宽度
     */
    private double seriesWidth = 4;

    /**
     * 构造函数
     */
    public RangePlot() {
        super();
        // The axis has to be installed first, because the following lines configure it through
        // getValueAxis, which returns this same field, so the local variable below is the
        // installed axis object.
        setValueAxis(new ValueAxis());
        getValueAxis().setPosition(3);
        ValueAxis valueAxis = getValueAxis();
        valueAxis.setMainGridColor(null);
        valueAxis.setMainGridStyle(0);
        valueAxis.setTickMarkType(3);
        valueAxis.setSecTickMarkType(3);
    }
    
    /**
     * 设置x轴
     * @param valueAx x轴
     */
    public void setValueAxis(ValueAxis valueAx) {
        this.valueAxis = valueAx;        
    }

    public ValueAxis getValueAxis() {
        return this.valueAxis;
    }

    /**
     * 设置区间的宽度
     * @param percent 宽度
     */
    public void setSeriesWidth(double percent){
    	this.seriesWidth = percent;
    }
    
    /**
     * 返回区间的宽度
     * @return 宽度
     */
    public double getSeriesWidth(){
    	return this.seriesWidth;
    }

    /**
     * @return 创建绘图区的Glyph
     */
	@Override
    public PlotGlyph createPlotGlyph(ChartData chartData) {
        RangePlotGlyph plotGlyph = new RangePlotGlyph();
        install4PlotGlyph(plotGlyph,chartData);
        // createAxisGlyph dereferences valueAxis, so this call requires a non-null axis;
        // setValueAxis(null) would make it throw here.
        createAxisGlyph(plotGlyph,chartData);
        return plotGlyph;
    }
    
    /**
     * glyph赋值
     */
    public void install4PlotGlyph(RangePlotGlyph plotGlyph, ChartData chartData){
    	super.install4PlotGlyph(plotGlyph, chartData);
    	plotGlyph.setSeriesWidth(seriesWidth);
    }
    
    /**
     * 产生坐标轴Glyph
     */
    public void createAxisGlyph(RangePlotGlyph plotGlyph, ChartData chartData){
    	RangePlotGlyph rangePlotGlyph = plotGlyph;
    	RangeAxisGlyph rangeAxisGlyph = valueAxis.createRangeAxisGlyph();
    	rangePlotGlyph.setRangeAxisGlyph(rangeAxisGlyph);
    	rangeAxisGlyph.setAxisType("xAxis");
    	// Both bounds are read from the chart data under the "LEFT" key; only the minimum lookup
    	// is told whether the axis is logarithmic.
    	rangeAxisGlyph.initMinMaxValue(getMinValueFromData(chartData, valueAxis.isLog(), "LEFT"), getMaxValueFromData(chartData, "LEFT"));
    }

	@Override
    public boolean matchPlotType(Plot newPlot) {
        return (newPlot instanceof RangePlot);
    }

	@Override
    public ChartData defaultChartData() {
        return RANGEDATA;
    }

    public String getPlotName() {
        return Inter.getLocText("ChartF-Range_Chart");
    }
	
    /**
     * 获得不支持的交互面板
     */
    public int[] getInteractivePaneArrayThatNotSurpport(){
    	return new int[]{2};
    }

    /**
     * 解析Xml文件
     *
     * @param reader xml阅读器 
     */
    @Override
    public void readXML(XMLableReader reader){
        // Called once per element; the base class handles its own tags first. A ValueAxis tag
        // replaces the axis only when its class attribute ends in ".ValueAxis", and a non-numeric
        // SeriesWidth value makes Double.valueOf throw NumberFormatException.
        super.readXML(reader);
        if (reader.isChildNode()) {
            String tagName = reader.getTagName();
            String tmpVal;
            if ("ValueAxis".equals(tagName) && (tmpVal = reader.getAttrAsString("class", null)) != null && tmpVal.endsWith(".ValueAxis")) {
                valueAxis = (ValueAxis) reader.readXMLObject(new ValueAxis()); 
            }
            
            if ("SeriesWidth".equals(tagName) && (tmpVal = reader.getAttrAsString("value", null)) != null) {
                this.setSeriesWidth(Double.valueOf(tmpVal));
            }
        }
    }


    /**
     * 输出Xml文件
     *
     * @param writer xml写入器
     */
	public void writeXML(XMLPrintWriter writer) {
        // Everything, including the base state, is wrapped in one "Plot" element; the width is
        // always written, the axis only when set.
        writer.startTAG("Plot");

        super.writeXML(writer);
        
        writer.startTAG("SeriesWidth").attr("value", getSeriesWidth()).end();
        if (valueAxis != null){
            valueAxis.writeXML(writer);
        }
        
        writer.end();
    }
	
    /**
     * 克隆函数
     *
     * @return 克隆对象
     * @throws CloneNotSupportedException 拷贝异常
     */
	public Object clone() throws CloneNotSupportedException {
        RangePlot newPlot = (RangePlot)super.clone();
        if (this.valueAxis != null){
            // The axis is cloned so that the copy and the original never share the same axis
            // object.
            newPlot.valueAxis = (ValueAxis)this.valueAxis.clone();
        }

        return newPlot;
    }
	
	
    /**
     * 判断两个对象是否相等
     *
     * @param ob 对象
     * @return 相等返回true
     */	
	public boolean equals(Object ob) {
        // The widths are compared as doubles with ==, so they must match exactly.
        return ob instanceof RangePlot
                   && super.equals(ob)
                   && ((RangePlot)ob).getSeriesWidth() == this.seriesWidth
                   && ComparatorUtils.equals(((RangePlot)ob).getValueAxis(), this.valueAxis);
    }
	
    /**
     * 处理公式
     */
	public void dealFormula(Calculator calculator){
		// Base formulas are handled first, then the axis; a null axis is skipped. The next two
		// methods follow the same order.
		super.dealFormula(calculator);
		if(valueAxis != null){
			valueAxis.dealFormula(calculator);
		}
	}

	/**
	 * 构造计算序列
	 */
	public void buidExecuteSequenceList(List list, Calculator calculator){
		super.buidExecuteSequenceList(list, calculator);
		if(valueAxis != null){
			valueAxis.buidExecuteSequenceList(list, calculator);
		}
	}
	
	/**
	 * 修改公式
	 */
	public void modFormulaString(MOD_COLUMN_ROW mod){
		super.modFormulaString(mod);
		if(valueAxis != null){
			valueAxis.modFormulaString(mod);
		}
	}

	/**
	 * 设置x轴，只接受ValueAxis
	 */
	@Override
	public void setxAxis(Axis axis){
		// Any argument that is not a ValueAxis, null included, is ignored and the current axis
		// stays in place.
		if(axis instanceof ValueAxis){
			this.valueAxis = (ValueAxis)axis;
		}
	}

	/**
	 * 返回x轴
	 */
	@Override
	public Axis getxAxis(){
		return this.valueAxis;
	}
}
