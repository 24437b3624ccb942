/*
 * Base for plots with numbers on both axes. It creates value axes for x and y, and when axis
 * glyphs are installed it sets each glyph's range from the data. Subclasses supply the x range
 * through the two abstract methods. The y range comes from getMinValueFromData and
 * getMaxValueFromData.
 */
package com.fr.chart.chartattr;

import com.fr.base.chartdata.ChartData;
import com.fr.chart.chartglyph.AxisGlyph;
import com.fr.chart.chartglyph.RectanglePlotGlyph;

/**
 * Base of the plots whose x axis is a value axis too (scatter, bubble).
 */
public abstract class XYPlot extends RectanglePlot {

    private static final long serialVersionUID = -2751018936652137164L;

    public XYPlot() {
        super();
        setxAxis(new ValueAxis(3));
        setyAxis(new ValueAxis(2));
    }

    /**
     * @return the smallest x value of the data
     */
    public abstract double getMinValue4XValue(ChartData cd, boolean isLog);

    /**
     * @return the largest x value of the data
     */
    protected abstract double getMaxValue4XValue(ChartData cd);

    /**
     * @return the size of the point markers
     */
    protected double getMarkerSize() {
        return 0;
    }

    /**
     * Builds the x and y value axis glyphs with the ranges of the data.
     */
    public void installAxisGlyph(RectanglePlotGlyph glyph, ChartData chartData) {
        AxisGlyph xAxisGlyph = getxAxis().createAxisGlyph(chartData);
        glyph.setxAxisGlyph(xAxisGlyph);
        xAxisGlyph.setAxisType("xAxis");
        // The glyph's log flag goes to the minimum only. This lets a subclass leave out values a
        // log axis cannot place; XYScatterPlot skips values at or below zero.
        xAxisGlyph.initMinMaxValue(getMinValue4XValue(chartData, xAxisGlyph.isLog()), getMaxValue4XValue(chartData));

        AxisGlyph yAxisGlyph = getyAxis().createAxisGlyph(chartData);
        glyph.setyAxisGlyph(yAxisGlyph);
        yAxisGlyph.setAxisType("yAxis");
        // The y range is requested for the "LEFT" axis position.
        yAxisGlyph.initMinMaxValue(getMinValueFromData(chartData, yAxisGlyph.isLog(), "LEFT"), getMaxValueFromData(chartData, "LEFT"));
        // The superclass step runs last, after both glyphs are set on the plot glyph and given
        // their ranges.
        super.installAxisGlyph(glyph, chartData);
    }

    public boolean isSupportCategoryFilter() {
        return false;
    }

    public boolean isSupportAxisReverse() {
        return true;
    }
}
