/*
 * Holds the settings of a 3D bar chart on top of BarPlot: a share for the gap between series, a
 * depth, a projection and whether bars are drawn horizontally. createPlotGlyph builds a
 * Bar3DPlotGlyph and copies the inherited settings and these four values into it. It then installs
 * the axes and sets the x axis to draw between ticks. The four values are saved through an Attr3D
 * tag and a Projection child inside a CategoryPlot tag, and readXML reads them back. clone gives
 * the copy its own projection, and both match4GUI and equals take the horizontal flag into
 * account.
 */
package com.fr.chart.chartattr;

import com.fr.base.chartdata.ChartData;
import com.fr.chart.chartdata.NormalChartData;
import com.fr.chart.chartglyph.Bar3DPlotGlyph;
import com.fr.chart.chartglyph.Plot3D;
import com.fr.chart.chartglyph.PlotGlyph;
import com.fr.chart.chartglyph.Projection;
import com.fr.general.ComparatorUtils;
import com.fr.general.Inter;
import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLableReader;

public class Bar3DPlot extends BarPlot implements Plot3D {

    private static final long serialVersionUID = 3019714978415207642L;

    /**
     * Starts at 0, and readXML also falls back to 0.0 when the attribute is missing.
     */
    private double seriesIntervalPercent = 0;
    /**
     * -1 marks a depth that was never set: writeXML leaves deep out, and readXML restores -1 when
     * the attribute is absent.
     */
    private int deep = -1;
    /**
     * 投影
     */
    private Projection projection = new Projection();

    /**
     * 是否水平画图.
     */
    private boolean horizontalDrawBar = false;

    public void setSeriesIntervalPercent(double percent) {
        this.seriesIntervalPercent = percent;
    }

    public double getSeriesIntervalPercent() {
        return seriesIntervalPercent;
    }

    public String getPlotName() {
        // The parent's name gets the landscape label in parentheses when bars are horizontal, and
        // the 3D prefix goes in front; a horizontal chart reads as 3D + parent name + (landscape).
        String name = super.getPlotName();
        if (this.isHorizontalDrawBar()) {
            name = name + "(" + Inter.getLocText("PageSetup-Landscape") + ")";
        }

        return Inter.getLocText("Chart_3D") + name;
    }

    /**
     * 设置 投影
     *
     * @param projection 投影
     */
    public void setProjection(Projection projection) {
        this.projection = projection;
    }

    /**
     * 返回 投影
     *
     * @return 投影
     */
    public Projection getProjection() {
        return projection;
    }

    /**
     * 设置 水平画图
     *
     * @param horizontalDraw 水平画图
     */
    public void setHorizontalDrawBar(boolean horizontalDraw) {
        horizontalDrawBar = horizontalDraw;
    }

    /**
     * 返回 是否水平画图
     *
     * @return 是否水平画图
     */
    public boolean isHorizontalDrawBar() {
        return horizontalDrawBar;
    }

    /**
     * 设置 深度
     *
     * @param deep 深度
     */
    public void setDeep(int deep) {
        this.deep = deep;
    }

    /**
     * 返回 深度
     *
     * @return 深度
     */
    public int getDeep() {
        return deep;
    }

    public PlotGlyph createPlotGlyph(ChartData chartData) {
        Bar3DPlotGlyph glyph = new Bar3DPlotGlyph();

        // Plot settings are installed first and the axes second; the x-axis flag is set after
        // both.
        install4PlotGlyph(glyph, chartData);
        installAxisGlyph(glyph, chartData);
        // 将是否画在tick之间的属性设为true
        glyph.getxAxisGlyph().setDrawBetweenTick(true);

        return glyph;
    }

    public void install4PlotGlyph(Bar3DPlotGlyph glyph, ChartData chartData) {
        // The inherited settings go in first, then depth, projection, the horizontal flag and the
        // interval share.
        super.install4PlotGlyph(glyph, chartData);
        glyph.setDeep(deep);
        glyph.setProjection(projection);
        glyph.setHorizontalDrawBar(horizontalDrawBar);
        glyph.setSeriesIntervalPercent(seriesIntervalPercent);
    }

    public boolean isSupport3D() {
        return true;
    }

    public boolean isSupportBorder() {
    	return false;
    }

    public boolean is3D() {
        return true;
    }

    public boolean match4GUI(Plot plot) {
        // Plots match for the GUI only when both are 3D bar plots, the parent agrees and the
        // horizontal flags are equal, so horizontal and vertical 3D bars count as different types.
        return (plot instanceof Bar3DPlot)
                && super.match4GUI(plot)
                && this.horizontalDrawBar == ((Bar3DPlot) plot).horizontalDrawBar
        ;
    }

    public ChartData defaultChartData() {
        // Returns one shared static data set of two categories and two series, whatever the axis
        // type.
        return BAR_DATA;
    }

    private static final String[] BAR_3D = {"Cat", "Dog"};
    private static final String[] BAR_SERIES = {"Food", "Apple"};
    /**
     * Two rows of two values, one row per series, matching the two categories.
     */
    private static final String[][] BAR_VALUE = {{"10", "10"}, {"20", "20"}};

    @Override
    public boolean isSupportSeriesDrag() {
        return false;
    }

    /**
     * 是否支持坐标轴反向
     * @return 是否支持
     */
    @Override
    public boolean isSupportAxisReverse() {
        // Axis reversal is turned off for 3D bars.
        return false;
    }

    @Override
    public boolean needAnalysisLinePane() {
        return false;
    }

    /**
     * Declared after the three arrays it uses; static fields initialise in textual order, so those
     * arrays are already set here.
     */
    private static final NormalChartData BAR_DATA = new NormalChartData(BAR_3D, BAR_SERIES, BAR_VALUE);

    @Override
    public void readXML(XMLableReader reader) {
        super.readXML(reader);
        if (reader.isChildNode()) {
            String tagName = reader.getTagName();
            if ("Attr3D".equals(tagName)) {
                // The horizontal flag, interval share and depth are all read from the one Attr3D
                // tag, each with its field's default when missing.
                horizontalDrawBar = reader.getAttrAsBoolean("horizontalDrawBar", false);
                setSeriesIntervalPercent(reader.getAttrAsDouble("seriesIntervalPercent", 0.0));
                setDeep(reader.getAttrAsInt("deep", -1));
            } else if ("Projection".equals(tagName)) {
                // A Projection child replaces the projection the plot was built with.
                this.setProjection((Projection) reader.readXMLObject(new Projection()));
            }
        }
    }

    @Override
    public void writeXML(XMLPrintWriter writer) {
        writer.startTAG("CategoryPlot");
        super.writeXML(writer);
        // The horizontal flag and interval share are always written, and the depth only when it
        // has been set.
        writer.startTAG("Attr3D")
                .attr("horizontalDrawBar", horizontalDrawBar)
                .attr("seriesIntervalPercent", this.seriesIntervalPercent);
        if(deep != -1){
            writer.attr("deep", deep);
        }
		writer.end();


        // A null projection writes no Projection child, so after reading, the plot keeps its
        // initial projection.
        if(this.getProjection() != null){
			this.getProjection().writeXML(writer);
		}

		writer.end();
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        // The projection is cloned separately so the copy does not share that object with this
        // plot.
        Bar3DPlot bar3D = (Bar3DPlot)super.clone();

        if(projection != null){
        	bar3D.projection = (Projection)this.projection.clone();
        }
        return bar3D;
    }

    @Override
    public boolean equals(Object ob) {

        // The interval shares are doubles compared with ==, so they must be exactly equal; the
        // projections are compared through ComparatorUtils.
        return ob instanceof Bar3DPlot
                && super.equals(ob)
                && ((Bar3DPlot)ob).isHorizontalDrawBar() == this.horizontalDrawBar
                && ((Bar3DPlot)ob).getDeep() == this.deep
                && ((Bar3DPlot)ob).getSeriesIntervalPercent() == this.seriesIntervalPercent
                && ComparatorUtils.equals(((Bar3DPlot)ob).getProjection(), this.projection);
    }
}
