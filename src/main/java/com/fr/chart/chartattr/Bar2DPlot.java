/*
 * Holds the settings of a 2D bar chart on top of BarPlot: a flag for drawing bars with a simulated
 * 3D look, plus sample data of three series over three categories. createPlotGlyph fills a
 * Bar2DPlotGlyph with the inherited settings and installs the axes. It then sets the x axis to
 * draw between ticks. The flag is saved as the isSimulation3D attribute of a Bar2DAttr tag inside
 * a CategoryPlot tag, and readXML reads it back.
 */
package com.fr.chart.chartattr;

import com.fr.base.chartdata.ChartData;
import com.fr.chart.base.ChartUtils;
import com.fr.chart.chartdata.NormalChartData;
import com.fr.chart.chartglyph.Bar2DPlotGlyph;
import com.fr.chart.chartglyph.LegendGlyph;
import com.fr.chart.chartglyph.PlotGlyph;
import com.fr.general.Inter;
import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLableReader;

/**
 * 这个类实现了2D条形图属性.
 */
public class Bar2DPlot extends BarPlot {

    private static final long serialVersionUID = 7944953095383884004L;

    //默认数据的系列名称
    private static final Object[] BAR_SERIES_NAME = {
            Inter.getLocText("ChartF-Series") + "1",
            Inter.getLocText("ChartF-Series") + "2",
            Inter.getLocText("ChartF-Series") + "3"};

    //默认的数据
    public static final Object[][] BAR_2D_VALUES = {
            {"40", "50", "30"},
            {"35", "25", "15"},
            {"25", "45", "55"},
    };

    private boolean isSimulation3D = false;//true:3D柱形图；false：2D柱形图

    /**
     * 构造函数.
     */
    public Bar2DPlot() {
        // Bar2D图默认的X,Y轴属性设置
        setxAxis(new CategoryAxis());
        // defaultChartData casts the x axis to CategoryAxis, so it relies on the category axis set
        // here.
        setyAxis(new ValueAxis());
    }

    /**
     * 构造函数.
     * @param isStack 是否堆栈显示.
     */
    public Bar2DPlot(boolean isStack) {
        // This constructor sets the stacked flag directly and sets the series overlap share to 1.
        this.isStacked = isStack;

        this.setSeriesOverlapPercent(1);
    }

    /**
     * 是否支持趋势线设置.
     *
     * @return     是则返回true.
     */
    @Override
    public boolean isSupportTrendLine() {
        // Trend lines are offered only for vertical bars that are not stacked; a stacked or
        // horizontal chart returns false.
        return !isStacked() && !isHorizontal();
    }

    /**
     * 返回是否支持类别轴缩放
     * 
     * @return 支持则返回true，否则返回false
     */
    @Override
    public boolean isSupportZoomCategoryAxis() {
        // Category axis zoom is offered only when the bars are vertical.
        return !isHorizontal();
    }

    /**
     * 返回是否支持坐标轴反向
     * @return  是否支持
     */
    public boolean isSupportAxisReverse() {
        return true;
    }

    // 根据子类图表类型来生成glyph
    public PlotGlyph createPlotGlyph(ChartData chartData) {
        Bar2DPlotGlyph glyph = new Bar2DPlotGlyph();

        install4PlotGlyph(glyph, chartData);
        // Axes are installed after the plot settings, using the same chart data.
        installAxisGlyph(glyph, chartData);
        // 将是否画在tick之间的属性设为true
        glyph.getxAxisGlyph().setDrawBetweenTick(true);

        return glyph;
    }

    public LegendGlyph createLegendGlyph(PlotGlyph pg) {
        // A null glyph yields no legend instead of being passed to the parent.
        if (pg == null) {
            return null;
        }
        return super.createLegendGlyph(pg);
    }

    /**
     * 设置是否模拟3D
     * @param is3D 是否模拟3D.
     */
    public void setSimulation3D(boolean is3D) {
        this.isSimulation3D = is3D;

    }

    /**
     * 是否模拟3D
     * @return 如果模拟3D则返回true，否则返回false.
     */
    public boolean isSimulation3D() {
        return isSimulation3D;
    }

    public ChartData defaultChartData() {
        final CategoryAxis xAxis = (CategoryAxis) this.getxAxis();
        ChartData data;
        // Date and string categories share the same series names and values; only the category
        // labels change.
        if (xAxis.isDate()) { //如果x轴是日期类型
            data = new NormalChartData(ChartUtils.CATEGORY_DATE, BAR_SERIES_NAME, BAR_2D_VALUES);
        } else {
            data = new NormalChartData(ChartUtils.CATEGORY_STRING, BAR_SERIES_NAME, BAR_2D_VALUES);
        }

        return data;
    }

    @Override
    public void readXML(XMLableReader reader) {
        super.readXML(reader);
        if (reader.isChildNode() && "Bar2DAttr".equals(reader.getTagName())) {
            // When a Bar2DAttr tag lacks the attribute, the flag is read as true, while a newly
            // built plot starts with false.
            this.setSimulation3D(reader.getAttrAsBoolean("isSimulation3D", true));
        }
    }

    @Override
    public void writeXML(XMLPrintWriter writer) {
        // The CategoryPlot wrapper encloses the parent's output and the Bar2DAttr tag, matching
        // what readXML expects.
        writer.startTAG("CategoryPlot");
        super.writeXML(writer);
        writer.startTAG("Bar2DAttr").attr("isSimulation3D", isSimulation3D).end();
        writer.end();
    }

    @Override
    public boolean equals(Object ob) {
        // Besides the simulated 3D flag, the plot style must also match for two 2D bar plots to be
        // equal.
        return ob instanceof Bar2DPlot
                && super.equals(ob)
                && ((Bar2DPlot) ob).isSimulation3D() == isSimulation3D
                && ((Bar2DPlot) ob).getPlotStyle() == this.getPlotStyle();
    }
}
