/*
 * Combines a bar, a stacked bar, a line and a stacked area plot into one category chart, where
 * each series picks its sub-plot through the renderer code of its CustomAttr. Building a glyph
 * first copies this plot's condition attrs into every sub-plot. Each sub-plot then builds a glyph
 * over the full data, and in each sub-glyph the series it does not own have their values nulled; a
 * sub-glyph that owns no series is dropped. The axes are installed next. Their ranges come from a
 * per-category scan that sums stacked renderers and keeps the extreme value of the others, using
 * four transient accumulators reset for every category. XML reading also maps the flags of an Attr
 * child tag onto the sub-plots' settings.
 */
package com.fr.chart.chartattr;

import com.fr.base.background.ColorBackground;
import com.fr.base.chartdata.ChartData;
import com.fr.chart.base.AttrAxisPosition;
import com.fr.chart.base.AttrColor;
import com.fr.chart.base.AttrLineStyle;
import com.fr.chart.base.AttrMarkerType;
import com.fr.chart.base.ChartConstants;
import com.fr.chart.base.ChartUtils;
import com.fr.chart.chartdata.NormalChartData;
import com.fr.chart.chartglyph.AreaPlotGlyph;
import com.fr.chart.chartglyph.AxisGlyph;
import com.fr.chart.chartglyph.Bar2DPlotGlyph;
import com.fr.chart.chartglyph.ConditionCollection;
import com.fr.chart.chartglyph.CustomAttr;
import com.fr.chart.chartglyph.CustomPlotGlyph;
import com.fr.chart.chartglyph.DataPoint;
import com.fr.chart.chartglyph.DataSeries;
import com.fr.chart.chartglyph.DataSeries4Area;
import com.fr.chart.chartglyph.LineMarkerIcon;
import com.fr.chart.chartglyph.LinePlotGlyph;
import com.fr.chart.chartglyph.Marker;
import com.fr.chart.chartglyph.MarkerFactory;
import com.fr.chart.chartglyph.PlotGlyph;
import com.fr.chart.chartglyph.RectanglePlotGlyph;
import com.fr.general.ComparatorUtils;
import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLableReader;

import java.awt.Color;

/**
 * 自定义图表Plot
 */
public class CustomPlot extends CategoryPlot {
    private static final long serialVersionUID = 4202124515267193546L;
    /**
     * Default seriesOverlapPercent for the plain bar sub-plot when an Attr tag lacks that
     * attribute.
     */
    private static final double DEFAULT_SEREIS_GAP = -0.15;
    //标记点的比例.
    private static final double MARKER_SIZE = 0.6;

    /**
     * Sample data for defaultChartData: two series, each with six values.
     */
    private static final String[] CUSTOM_SERIES = {"Rect", "Line"};
    private static final String[][] CUSTOM_VALUES = {{"4", "7", "6", "8", "9.5", "9"}, {"5", "8", "7", "9", "9.7", "9.5"}};

    /**
     * Sub-plots that draw the series assigned to them; bar2DPlotStack is built with the stacked
     * flag. clone copies them, but writeXML does not write them and equals does not compare them.
     */
    private Bar2DPlot bar2DPlot = new Bar2DPlot();
    private Bar2DPlot bar2DPlotStack = new Bar2DPlot(true);
    private LinePlot linePlot = new LinePlot();
    private AreaPlot areaPlotStack = new AreaPlot();
    // 变量含义见getAxisMinValueFromData,getAxisMaxValueFromData
    private transient double pointMaxMinValue;
    /**
     * Per-category scratch totals for the axis scans. resteValue zeroes them at the start of each
     * category and both scans write to them, so they only ever hold the current category's
     * results.
     */
    private transient double lineStackMaxMinValue;
    private transient double barStackMaxMinValue;
    private transient double areaStackMaxMinValue;

    public CustomPlot() {
        // Sets a category x axis and two value axes, and makes CustomAttr the default series attr,
        // which the casts to CustomAttr throughout this class expect.
        this.setxAxis(new CategoryAxis(3));
        this.setyAxis(new ValueAxis(2));
        this.setSecondAxis(new ValueAxis(4));
        this.getConditionCollection().setDefaultAttr(new CustomAttr());
    }
    
    @Override
    public boolean isSupportZoomCategoryAxis() {
        // The axis range scans below only count points that pass isInCategoryField for the x axis
        // glyph.
        return true;
    }

    /**
     * 设置二维柱图plot
     * @param bar2DPlot 二维柱图plot
     */
    public void setBar2DPlot(Bar2DPlot bar2DPlot) {
        this.bar2DPlot = bar2DPlot;
    }

    /**
     * 获得二维柱图plot
     * @return 二维柱图plot
     */
    public Bar2DPlot getBar2DPlot() {
        return bar2DPlot;
    }

    /**
     * 设置二维柱图plot
     * @param bar2DPlotStack 二维柱图plot
     */
	public void setBar2DPlotStack(Bar2DPlot bar2DPlotStack) {
		this.bar2DPlotStack = bar2DPlotStack;
	}

    /**
     * 获得二维柱图plot
     * @return 二维柱图plot
     */
	public Bar2DPlot getBar2DPlotStack() {
		return bar2DPlotStack;
	}

    /**
     * 设置二维线图plot
     * @param linePlot 二维线图plot
     */
    public void setLinePlot(LinePlot linePlot) {
        this.linePlot = linePlot;
    }

    /**
     * 获得二维线图plot
     * @return 二维线图plot
     */
    public LinePlot getLinePlot() {
        return linePlot;
    }

    /**
     * 设置区域图plot
     * @param areaPlotStack 区域图plot
     */
    public void setAreaPlotStack(AreaPlot areaPlotStack) {
        this.areaPlotStack = areaPlotStack;
    }

    /**
     * 获得区域图plot
     * @return 区域图plot
     */
    public AreaPlot getAreaPlotStack() {
        return areaPlotStack;
    }

    /**
     * 是否支持dataLabel
     *
     * @return 组合图不直接支持
     */
    public boolean isSupportDataLabelAttr() {
        return false;
    }

    /**
     * 图表名称
     *
     * @return 图表名称
     */
    public String getPlotName() {
        String name = com.fr.general.Inter.getLocText("ChartF-Comb_Chart");
        // A visible data sheet prefixes the localized Data and Table text to the combination chart
        // name.
        if (getDataSheet().isVisible() && this.getDataSheet().isVisible()) {
            name = com.fr.general.Inter.getLocText(new String[]{"Data", "Table"}) + name;
        }
        return name;
    }

    public String[] getAlertLinePaneTitle() {
        return new String[]{"Main_Value_Axis", "Second_Value_Axis"};
    }

    /**
     * 创建PlotGlyph
     * @param chartData 图表数据
     * @return plotGlyph 创建的结果.
     */
    public PlotGlyph createPlotGlyph(ChartData chartData) {
        // Plot install must come before axis install, because the axis range scans read this
        // glyph's series.
        CustomPlotGlyph plotGlyph = new CustomPlotGlyph();

        // 安装plot
        install4PlotGlyph(plotGlyph, chartData);
        // 安装Axis
        installAxisGlyph(plotGlyph, chartData);

        return plotGlyph;
    }

    /**
     * 创建DataSeries
     *
     * @param seriesIndex 系列索引
     * @return DataSeries4Area 面积系列
     */
    protected DataSeries createDataSeries(int seriesIndex) {
        CustomAttr seriesAttr = (CustomAttr) this.getConditionCollection().getAttrBySeriesIndex(seriesIndex);
        // Renderers 5 and 6 are the ones getSeriesIndexConditionCollection routes to the stacked
        // area sub-plot, so those series get area series objects.
        if (seriesAttr.getRenderer() == 5 || 6 == seriesAttr.getRenderer()) {
            return new DataSeries4Area(seriesIndex);
        }
        return new DataSeries(seriesIndex);
    }

    /**
     * 安装条件属性
     *
     * @param plotGlyph 　　用于绘图的plotglyph对象，被修改
     * @param chartData 　ChartData数据
     */
    public void install4PlotGlyph(CustomPlotGlyph plotGlyph, ChartData chartData) {

        // 把自定义图表CustomAttr的 一系列ConditionAttr分别赋予 每种类型的Plot
        addCondition4EveryTypeInCustom(bar2DPlot);
        addCondition4EveryTypeInCustom(bar2DPlotStack);
        addCondition4EveryTypeInCustom(linePlot);
        addCondition4EveryTypeInCustom(areaPlotStack);

        super.install4PlotGlyph(plotGlyph, chartData);

        // 把Plot的类型属性赋给自己
        Bar2DPlotGlyph bar2D = (Bar2DPlotGlyph) bar2DPlot.createPlotGlyph(chartData);
        // The sub-glyph holds every series of chartData; plot fill and plot style come from this
        // plot rather than from the sub-plot.
        bar2D.setPlotFillStyle(this.getPlotFillStyle());
        bar2D.setPlotStyle(this.getPlotStyle());
        plotGlyph.setBar2DPlotGlyph(bar2D);

        
        Bar2DPlotGlyph stack = (Bar2DPlotGlyph)bar2DPlotStack.createPlotGlyph(chartData);
        stack.setPlotFillStyle(this.getPlotFillStyle());
        //此处的系列重叠百分比无法被修改
        stack.setSeriesOverlapPercent(1);
        stack.setPlotStyle(this.getPlotStyle());
        plotGlyph.setBar2DPlotGlyphStack(stack);

        
        LinePlotGlyph line = (LinePlotGlyph) linePlot.createPlotGlyph(chartData);
        line.setPlotFillStyle(this.getPlotFillStyle());
        plotGlyph.setLinePlotGlyph(line);

        AreaPlotGlyph area = (AreaPlotGlyph) areaPlotStack.createPlotGlyph(chartData);
        area.setPlotFillStyle(this.getPlotFillStyle());
        plotGlyph.setAreaPlotGlyphStack(area);

        // Each sub-plot draws only the series whose renderer maps to it; one without any is left out.
        boolean[] owns = new boolean[4];
        // owns holds, in order, bar, stacked bar, line and area, and turns true once any series
        // maps to that sub-plot. Example: renderer 1 for series 0 and renderer 2 for series 1 give
        // owns = {true, false, true, false}, so the stack and area glyphs are set to null.
        for (int seriesIndex = 0; seriesIndex < plotGlyph.getSeriesSize(); seriesIndex++) {
            ConditionCollection seriesConditions = getSeriesIndexConditionCollection(seriesIndex);
            owns[0] |= hideSeriesUnlessOwn(bar2D, bar2DPlot, seriesConditions, seriesIndex);
            owns[1] |= hideSeriesUnlessOwn(stack, bar2DPlotStack, seriesConditions, seriesIndex);
            owns[2] |= hideSeriesUnlessOwn(line, linePlot, seriesConditions, seriesIndex);
            owns[3] |= hideSeriesUnlessOwn(area, areaPlotStack, seriesConditions, seriesIndex);
        }
        // The sub-glyph fields were already set above; these calls replace the unused ones with
        // null.
        plotGlyph.setBar2DPlotGlyph(owns[0] ? bar2D : null);
        plotGlyph.setBar2DPlotGlyphStack(owns[1] ? stack : null);
        plotGlyph.setLinePlotGlyph(owns[2] ? line : null);
        plotGlyph.setAreaPlotGlyphStack(owns[3] ? area : null);
    }

    /**
     * A series that another sub-plot draws keeps its place in the sub-plot glyph (series indexes
     * stay the same everywhere), with its values null.
     * @return whether the sub-plot draws the series
     */
    private boolean hideSeriesUnlessOwn(PlotGlyph subGlyph, Plot subPlot, ConditionCollection seriesConditions, int seriesIndex) {
        // A sub-glyph with fewer series than this plot's glyph cannot own the extra ones, and they
        // are left untouched.
        if (seriesIndex >= subGlyph.getSeriesSize()) {
            return false;
        }
        // Identity test: getSeriesIndexConditionCollection returns the sub-plot's own collection
        // object for the renderer, so for renderer 4 only linePlot matches. A renderer outside 1
        // to 6 yields this plot's collection, which matches no sub-plot, so the series is nulled
        // in every sub-glyph.
        if (seriesConditions == subPlot.getConditionCollection()) {
            return true;
        }
        DataSeries dataSeries = subGlyph.getSeries(seriesIndex);
        for (int i = 0; i < dataSeries.getDataPointCount(); i++) {
            dataSeries.getDataPoint(i).setValueIsNull(true);
        }
        return false;
    }

    /*
       把自定义图表CustomAttr的 一系列ConditionAttr全部赋予每种类型的Plot
     */
    private void addCondition4EveryTypeInCustom(Plot plot) {
        ConditionCollection customCondition = this.getConditionCollection();
        ConditionCollection typeCondition = plot.getConditionCollection();
        // Clearing first stops repeated installs from piling up duplicates; afterwards the
        // sub-plot holds this plot's condition attrs in the same order.
        typeCondition.clearConditionAttr();
        for (int i = 0; i < customCondition.getConditionAttrSize(); i++) {
            typeCondition.addConditionAttr(customCondition.getConditionAttr(i));
        }
    }

    /**
     * 定制化那些类型的图表需要修改这个。将各自的条件属性使用同一个ConditionCollection属性。
     *
     * @param seriesIndex 系列索引
     * @return ConditionCollection条件属性对象
     */
    protected ConditionCollection getSeriesIndexConditionCollection(int seriesIndex) {
        CustomAttr seriesAttr = (CustomAttr) this.getConditionCollection().getAttrBySeriesIndex(seriesIndex);
        // The identity of the returned object matters to hideSeriesUnlessOwn. Mapping: 1 bar, 3
        // stacked bar, 5 or 6 stacked area, 2 or 4 line, anything else this plot's own collection.
        int seriesRender = seriesAttr.getRenderer();

        if (seriesRender == 1) {
            return this.bar2DPlot.getConditionCollection();
        } else if (seriesRender == 3) {
            return this.bar2DPlotStack.getConditionCollection();
        } else if (seriesRender == 5 || seriesRender == 6) {
            return this.areaPlotStack.getConditionCollection();
        } else if (seriesRender == 2 || seriesRender == 4) {
            return this.linePlot.getConditionCollection();
        } else {
            return this.getConditionCollection();

        }
    }


    /*
       安装两个轴.
    */
    private void installAxisGlyph(CustomPlotGlyph plotGlyph, ChartData chartData) {
        AxisGlyph xAxisGlyph = this.getxAxis().createAxisGlyph(chartData);
        // The x axis glyph is stored before the value axes are sized, because the range scans test
        // each point against plotGlyph.getxAxisGlyph().
        plotGlyph.setxAxisGlyph(xAxisGlyph);
        xAxisGlyph.setAxisType("xAxis");
        xAxisGlyph.setDrawBetweenTick(true);

        AxisGlyph valueAxisGlyph = this.getyAxis().createAxisGlyph(chartData);
        plotGlyph.setyAxisGlyph(valueAxisGlyph);
        valueAxisGlyph.setAxisType("yAxis");
        // The main axis takes the series whose AttrAxisPosition is LEFT; a log axis uses a
        // different minimum rule.
        valueAxisGlyph.initMinMaxValue(getAxisMinValueFromData(chartData, "LEFT", valueAxisGlyph.isLog(), plotGlyph),
                getAxisMaxValueFromData(chartData, "LEFT", plotGlyph));

        // Without the second axis, RIGHT series take part in no range scan.
        if (this.isUseSecondAxis()) {
            AxisGlyph secondValueAxisGlyph = this.getSecondAxis().createAxisGlyph(chartData);
            plotGlyph.setSecondAxisGlyph(secondValueAxisGlyph);
            secondValueAxisGlyph.setAxisType("secondAxis");

            secondValueAxisGlyph.initMinMaxValue(getAxisMinValueFromData(chartData, "RIGHT", secondValueAxisGlyph.isLog(), plotGlyph),
                    getAxisMaxValueFromData(chartData, "RIGHT", plotGlyph));
        }
        plotGlyph.axisExtendsMaxMinValueWithTrendLine(plotGlyph.getxAxisGlyph());
    }

    /**
     * 通过ChartData计算给定子图和自己的类型是否相容.
     *
     * @param newPlot 给定的新的子图
     * @return 相容返回true
     */
    public boolean matchPlotType(Plot newPlot) {
        // Only another CustomPlot counts as compatible.
        if (newPlot instanceof CustomPlot) {
            return true;
        }
        return false;
    }

    /*
      从ChartData得到Axis的最小值：
      每个分类下，堆积系列的负值累加，点的取最小值，再与当前最小值比较
     * @param chartData ChartData数据
     * @param leftOrRight 左或右坐标轴
     * @return 计算的结果.
     */
    private double getAxisMinValueFromData(ChartData chartData, String leftOrRight, boolean isLog, RectanglePlotGlyph plotGlyph) {
        NormalChartData cd = ((NormalChartData) chartData);
        double minValue = 0D;
        //如果是计算对数轴，必须最小值必须大于0，先设大值
        double crossValue = 0;
        // On a non-log axis, points below 0 count, and the result never exceeds 0 because minValue
        // starts at 0. On a log axis only points below 1 count, and minValue, starting at
        // Double.MAX_VALUE, only takes values strictly between 0 and 1.
        if (isLog) {
            minValue = Double.MAX_VALUE;
            crossValue = 1;
        }

        for (int cateIndex = 0; cateIndex < cd.getCategoryLabelCount(); cateIndex++) {
            // Accumulators restart for each category, so stack totals never span categories.
            resteValue(isLog);
            for (int seriesIndex = 0; seriesIndex < cd.getSeriesCount(); seriesIndex++) {
                // Null cells are skipped rather than counted as 0.
                if (cd.getValueAt(seriesIndex, cateIndex) == null) {
                    continue; // 值为null
                }
                double pointValue = cd.getValueAt(seriesIndex, cateIndex).doubleValue();

                CustomAttr seriesAttr = (CustomAttr) this.getConditionCollection().getAttrBySeriesIndex(seriesIndex);

                // The glyph's series and data points are indexed like chartData, so each data
                // series index must exist in plotGlyph.
                DataPoint dataPoint = plotGlyph.getSeries(seriesIndex).getDataPoint(cateIndex);
                if (isInCategoryField(plotGlyph.getxAxisGlyph(), dataPoint.getCategoryName())) {
                    Object value = this.getConditionCollection().getDataSeriesCondition(AttrAxisPosition.class,
                            dataPoint, ChartConstants.NULL_COLORS);
                    AttrAxisPosition seriesPosition = (AttrAxisPosition) value;
                    // The axis position is read for each data point through the conditions, then
                    // compared by string with LEFT or RIGHT.
                    if (pointValue < crossValue && ComparatorUtils.equals(seriesPosition.getAxisPosition(), leftOrRight)) {
                        addValueInRender(seriesAttr.getRenderer(), false, pointValue);
                        // On a log axis the stack totals are gathered but not used; minValue
                        // follows single point values only, ignoring 0 and negatives.
                        minValue = isLog && pointValue > 0 && pointValue < crossValue && minValue > pointValue ? pointValue : minValue;
                    }
                }
            }
            if (!isLog) {
                // Example: values -2 and -3 on renderer 3 and -4 on renderer 2 in one category
                // give a bar stack of -5 and a point minimum of -4, so minValue becomes -5.
                minValue = Math.min(minValue, Math.min(Math.min(lineStackMaxMinValue, barStackMaxMinValue), Math.min(areaStackMaxMinValue, pointMaxMinValue)));
            }
        }
        // 对数轴取不到小于crossValue的值时，返回1
        if (minValue == Double.MAX_VALUE) {
            return 1;
        }
        return minValue;
    }

    private double getAxisMaxValueFromData(ChartData chartData, String leftOrRight, RectanglePlotGlyph plotGlyph) {
        NormalChartData cd = ((NormalChartData) chartData);
        // Starts at 0, so an axis fed only negative values gets maximum 0.
        double maxValue = 0D;
        //points 无堆积，lines 有堆积，column有堆积，area有堆积
        for (int cateIndex = 0; cateIndex < cd.getCategoryLabelCount(); cateIndex++) {
            resteValue(false);
            for (int seriesIndex = 0; seriesIndex < cd.getSeriesCount(); seriesIndex++) {
                if (cd.getValueAt(seriesIndex, cateIndex) == null) {
                    continue; // 值为null
                }
                double dataPointValue = cd.getValueAt(seriesIndex, cateIndex).doubleValue();
                CustomAttr seriesAttr = (CustomAttr) this.getConditionCollection().getAttrBySeriesIndex(seriesIndex);
                DataPoint dataPoint = plotGlyph.getSeries(seriesIndex).getDataPoint(cateIndex);
                if (isInCategoryField(plotGlyph.getxAxisGlyph(), dataPoint.getCategoryName())) {
                    Object value = this.getConditionCollection().getDataSeriesCondition(AttrAxisPosition.class,
                            dataPoint, ChartConstants.NULL_COLORS);
                    AttrAxisPosition seriesPosition = (AttrAxisPosition) value;
                    // Only non-negative values feed the maximum, so positive and negative stack
                    // parts are summed in separate scans.
                    if (dataPointValue >= 0 && ComparatorUtils.equals(seriesPosition.getAxisPosition(), leftOrRight)) {
                        addValueInRender(seriesAttr.getRenderer(), true, dataPointValue);
                    }
                }
            }
            // Example: values 4 and 7 on renderer 3 and 8 on renderer 2 in one category give a bar
            // stack of 11 and a point maximum of 8, so this category contributes 11.
            maxValue = Math.max(maxValue, Math.max(Math.max(lineStackMaxMinValue, barStackMaxMinValue), Math.max(areaStackMaxMinValue, pointMaxMinValue)));
        }
        // 最大值与最小值相同时，扩大最大值
        if (maxValue == getAxisMinValueFromData(cd, leftOrRight, false, plotGlyph)) {
            return maxValue + 10D;
        }
        return maxValue;
    }

    /**
     * Renderer 3 adds to the bar stack and 5 or 6 to the area stack. Every other renderer keeps
     * only the extreme value: the largest when isMax is true, otherwise the smallest.
     */
    private void addValueInRender(int render, boolean isMax, double dataPointValue) {
        // Callers pass only the sign they want: values below the cross value from the minimum
        // scan, non-negative values from the maximum scan. Each stack total is therefore a sum of
        // one sign, and renderers 1, 2 and 4 land in pointMaxMinValue.
        if (render == 3) {
            barStackMaxMinValue = barStackMaxMinValue + dataPointValue;
        } else if (render == 6 || render == 5) {
            areaStackMaxMinValue = areaStackMaxMinValue + dataPointValue;
        } else {
            if (isMax) {
                pointMaxMinValue = Math.max(pointMaxMinValue, dataPointValue);
            } else {
                pointMaxMinValue = Math.min(pointMaxMinValue, dataPointValue);
            }
        }
    }

    private void resteValue(boolean isLog) {
        // In log mode the point minimum starts at 1, matching crossValue in the log minimum scan.
        pointMaxMinValue = 0;
        lineStackMaxMinValue = 0;
        barStackMaxMinValue = 0;
        areaStackMaxMinValue = 0;
        if (isLog) {
            pointMaxMinValue = 1D;
        }
    }

    /*
       获得图例 Icon
    */
    protected LineMarkerIcon getLegendMarkerIcon(DataSeries dataSeries, Color[] colors) {
        LineMarkerIcon itemIcon = new LineMarkerIcon();
        CustomAttr customAttr = (CustomAttr) this.getConditionCollection().getAttrByResult(dataSeries);

        // Only line renderers 2 and 4 get a line style and a marker in the series color, with the
        // marker shrunk to MARKER_SIZE, 0.6 times its own size. Every icon then goes through
        // dealCondition.
        if (customAttr.getRenderer() == 2
                || customAttr.getRenderer() == 4) {

            AttrColor attrLine = (AttrColor) this.getConditionCollection().getDataSeriesCondition(AttrColor.class,
                    dataSeries, colors);
            AttrLineStyle lineStyle = (AttrLineStyle) this.getConditionCollection().getDataSeriesCondition(AttrLineStyle.class,
                    dataSeries, colors);

            itemIcon.setLineStyle(lineStyle.getLineStyle());
            itemIcon.setBackground(ColorBackground.getInstance(attrLine.getSeriesColor()));

            AttrMarkerType markerType = (AttrMarkerType) this.getConditionCollection().getDataSeriesCondition(AttrMarkerType.class,
                    dataSeries, colors);
            Marker marker = MarkerFactory.createMarker(markerType.getMarkerType());
            marker.setSize(marker.getSize() * MARKER_SIZE);
            marker.setBackground(ColorBackground.getInstance(attrLine.getSeriesColor()));
            itemIcon.setMarker(marker);
        }
        dealCondition(itemIcon, dataSeries, colors);
        return itemIcon;
    }

    /**
     * 当由于序列切换图表类型时，让图例样式使用这个方法
     */
    public void clearConditionAttrAndRenewLegend(Plot oldPlot) {
        super.clearConditionAttrAndRenewLegend(oldPlot);
        // 让图例样式重新生成
        ChartFactory.createSeriesMap4CustomPlot(this);
    }

    /**
     * 默认图表数据
     *
     * @return 组合图的默认数据对象
     */
    public ChartData defaultChartData() {
        CategoryAxis xAxis = (CategoryAxis) this.getxAxis();
        // Category labels are dates or strings depending on the x axis; the series names and
        // values are the same in both cases.
        return xAxis.isDate() ? new NormalChartData(ChartUtils.LONG_CATEGORY_DATE, CUSTOM_SERIES, CUSTOM_VALUES) :
                new NormalChartData(ChartUtils.LONG_CATEGORY_STRING, CUSTOM_SERIES, CUSTOM_VALUES);
    }

    /**
     * 读取xml.
     *
     * @param reader 读取XML文件的流．
     */

    public void readXML(XMLableReader reader) {
        super.readXML(reader);
        // Only child nodes carry the sub-plot tags and Attr flags handled by comXML.
        if (reader.isChildNode()) {
            comXML(reader);
        }
    }

    private void comXML(XMLableReader reader) {
        String tagName = reader.getTagName();
        if (ComparatorUtils.equals(tagName, "CustomLine")) {
            reader.readXMLObject(new LinePlot());
        } else if (ComparatorUtils.equals(tagName, "CustomAreaStack")) {
            reader.readXMLObject(new AreaPlot());
        } else if (ComparatorUtils.equals(tagName, "CustomBar")) {
            reader.readXMLObject(new Bar2DPlot());
        } else if (ComparatorUtils.equals(tagName, "CustomBarStack")) {
            reader.readXMLObject(new Bar2DPlot());
       
        } else if (ComparatorUtils.equals(tagName, "CustomLineStack")) {
            reader.readXMLObject(new AreaPlot());
        } else if (ComparatorUtils.equals(tagName, "CustomArea")) {
            reader.readXMLObject(new LinePlot());
        } else if (ComparatorUtils.equals(tagName, "Attr")) {
            // Attr attributes configure the sub-plots, and each absent one falls back to the given
            // default, e.g. seriesOverlapPercent to DEFAULT_SEREIS_GAP and categoryIntervalPercent
            // to 1. A false show-line flag calls changeAttrNone with true, a false show-marker
            // flag with false.
            if (!reader.getAttrAsBoolean("isShowLine", true)) {
                ChartXMLCompatibleUtils.changeAttrNone(this.getConditionCollection(), true);
            }
            if (!reader.getAttrAsBoolean("isShowMarker", true)) {
                ChartXMLCompatibleUtils.changeAttrNone(this.getConditionCollection(), false);
            }
            getLinePlot().setNullValueBreak(reader.getAttrAsBoolean("isLineNullValueBreak", true));
            getBar2DPlot().setCategoryIntervalPercent(reader.getAttrAsDouble("categoryIntervalPercent", 1));
            getBar2DPlot().setSeriesOverlapPercent(reader.getAttrAsDouble("seriesOverlapPercent", DEFAULT_SEREIS_GAP));
            getBar2DPlot().setSimulation3D(reader.getAttrAsBoolean("isSimulation3D", true));
            // The stacked flags act on this plot's conditions in the same way as the plain ones.
            if (!reader.getAttrAsBoolean("isShowLine_stack", true)) {
                ChartXMLCompatibleUtils.changeAttrNone(this.getConditionCollection(), true);
            }
            if (!reader.getAttrAsBoolean("isShowMarker_stack", true)) {
                ChartXMLCompatibleUtils.changeAttrNone(this.getConditionCollection(), false);
            }
            getBar2DPlotStack().setSimulation3D(reader.getAttrAsBoolean("isSimulation3D_stack", true));
            getBar2DPlotStack().setCategoryIntervalPercent(reader.getAttrAsDouble("categoryIntervalPercent_stack", 1));
            getBar2DPlotStack().setSeriesOverlapPercent(reader.getAttrAsDouble("seriesOverlapPercent_stack", 1));
            getAreaPlotStack().setCurve(reader.getAttrAsBoolean("isCurveAreaStack", false)); //面积图堆积
            getLinePlot().setCurve(reader.getAttrAsBoolean("isCurveLine", false)); //曲线图
        }
    }

    public void writeXML(XMLPrintWriter writer) {
        // Wraps the inherited output in a CategoryPlot tag. The four sub-plots are not written,
        // and install4PlotGlyph refills their conditions from this plot.
        writer.startTAG("CategoryPlot");
        super.writeXML(writer);
        writer.end();
    }

    /**
     * 比较是否相等
     * @param ob 比较的对象
     * @return 相等返回true
     */
    public boolean equals(Object ob) {
        // The sub-plots are not compared.
        return ob instanceof CustomPlot && super.equals(ob);
    }

    /**
     * 克隆
     * @return clone的对象
     * @throws CloneNotSupportedException 由于没实现Cloneable接口
     */
    public Object clone() throws CloneNotSupportedException {
        // Each non-null sub-plot is cloned so the copy gets its own; a null sub-plot stays null in
        // the copy.
        CustomPlot customPlot = (CustomPlot) super.clone();

        if (linePlot != null) customPlot.linePlot = (LinePlot) linePlot.clone();
        if (areaPlotStack != null) customPlot.areaPlotStack = (AreaPlot) areaPlotStack.clone();
        if (bar2DPlot != null) customPlot.bar2DPlot = (Bar2DPlot) bar2DPlot.clone();
        if (bar2DPlotStack != null) customPlot.bar2DPlotStack = (Bar2DPlot) bar2DPlotStack.clone();
        return customPlot;
    }
}
