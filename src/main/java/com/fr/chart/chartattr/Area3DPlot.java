/*
 * Holds the settings of a 3D area chart on top of CategoryPlot: a projection, a depth and a share
 * for the gap between series. createPlotGlyph builds an Area3DPlotGlyph and fills it with the
 * inherited settings and then these three values. It then installs the axis glyphs. readXML and
 * writeXML move the same three values through an Area3DAttr tag and a Projection child, both
 * nested inside a CategoryPlot tag. clone gives the copy its own Projection object, and equals
 * compares all three values.
 */
package com.fr.chart.chartattr;

import com.fr.base.chartdata.ChartData;
import com.fr.chart.chartglyph.Area3DPlotGlyph;
import com.fr.chart.chartglyph.DataSeries;
import com.fr.chart.chartglyph.LineMarkerIcon;
import com.fr.chart.chartglyph.Plot3D;
import com.fr.chart.chartglyph.PlotGlyph;
import com.fr.chart.chartglyph.Projection;
import com.fr.general.ComparatorUtils;
import com.fr.general.Inter;
import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLableReader;

import java.awt.Color;

public class Area3DPlot extends CategoryPlot implements Plot3D {

    private static final long serialVersionUID = -2168856417697999430L;

    /**
     * Elevation the constructor applies to the initial projection; a Projection read from XML or
     * passed to setProjection replaces that object.
     */
    private static final int DEFAULT_ELEVATION = 60;

    private Projection projection = new Projection();

    private double seriesIntervalPercent = 1;//系列与系列的间距占比
    /**
     * -1 marks a depth that was never set: writeXML then leaves the deep attribute out, and
     * readXML restores -1 when the attribute is absent.
     */
    private int deep = -1;

    public Area3DPlot() {
        super();
        projection.setElevation(DEFAULT_ELEVATION);
        // The 3D area glyph always stacks its series, so the value axis spans the stacked sums.
        setStacked(true);
    }

    public PlotGlyph createPlotGlyph(ChartData chartData) {
        Area3DPlotGlyph glyph = new Area3DPlotGlyph();

        // Plot settings are installed first and the axes second, both from the same chart data.
        install4PlotGlyph(glyph, chartData);
        installAxisGlyph(glyph, chartData);

        return glyph;
    }

    public void install4PlotGlyph(Area3DPlotGlyph glyph, ChartData chartData) {
        // The inherited settings go in first, then this plot's projection, depth and interval
        // share.
        super.install4PlotGlyph(glyph, chartData);
        glyph.setProjection(projection);
        glyph.setDeep(deep);
        glyph.setSeriesIntervalPercent(seriesIntervalPercent);
    }

    /**
     * 处理颜色条件属性
     * @param lmi 标记图标。
     * @param ds 区域数据源。
     */
    protected void dealCondition(LineMarkerIcon lmi, DataSeries ds, Color[] pastels) {
        // Only the colour condition handling is applied, with the series and palette passed
        // through as given.
        dealColorCondition(lmi, ds, pastels);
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

    public void setProjection(Projection projection) {
        this.projection = projection;
    }

    public Projection getProjection() {
        return this.projection;
    }

    /**
     * 图表的名字.
     * @return 名字.
     */
    public String getPlotName() {
        // Prefixes are added from the inside out: a stacked chart with a percentage value axis
        // reads as 3D + percent + stacked + the area style name.
        String name = Inter.getLocText("I-AreaStyle_Normal");

        if (isStacked()) {
            name = Inter.getLocText("ChartF-Stacked") + name;
        }
        if (getyAxis().isPercentage()) {
            name = Inter.getLocText("StyleFormat-Percent") + name;
        }

        return Inter.getLocText("Chart_3D") + name;
    }

    /**
     * 设置深度.
     * @param deep 深度.
     */
    public void setDeep(int deep) {
        this.deep = deep;
    }

    /**
     * 得到深度.
     * @return  深度.
     */
    public int getDeep() {
        return deep;
    }

    /**
     * 设置 X轴上，系列和系列之间的占比.
     * @param seriesIntervalPercent 占比。
     */
	public void setSeriesIntervalPercent(double seriesIntervalPercent) {
		this.seriesIntervalPercent = seriesIntervalPercent;
	}

	/**
	 * 返回 X轴上，系列和系列之间的占比
	 * @return 占比。
	 */
	public double getSeriesIntervalPercent() {
		return this.seriesIntervalPercent;
	}

    @Override
    public boolean matchPlotType(Plot newPlot) {
        // Accepts both 2D and 3D area plots, so switching between them counts as the same plot
        // type.
        return (newPlot instanceof Area3DPlot) || (newPlot instanceof AreaPlot);
    }

    public ChartData defaultChartData() {
        // Uses AreaPlot's static sample data and does not choose by x-axis type as AreaPlot does.
        return AreaPlot.AREACHARTDATA;
    }

    @Override
    public boolean isSupportSeriesDrag() {
        return false;
    }

    @Override
    public boolean needAnalysisLinePane() {
        return false;
    }

    /**
     * 读取XML
     * @param reader XML读取流
     */
    @Override
    public void readXML(XMLableReader reader) {
        // The parent reads its own tags first, then this block picks up only the two child tags
        // that belong to the 3D area plot.
        super.readXML(reader);
        if (reader.isChildNode()) {
            String tagName = reader.getTagName();
			if ("Projection".equals(tagName)) {
				this.projection = (Projection) reader.readXMLObject(new Projection());
			} else if ("Area3DAttr".equals(tagName)) {
                // Missing attributes fall back to the field defaults, 1.0 and -1.
                Area3DPlot.this.seriesIntervalPercent = reader.getAttrAsDouble("seriesIntervalPercent", 1.0);
                Area3DPlot.this.deep = reader.getAttrAsInt("deep", -1);
			}
        }
    }

    public int[] getInteractivePaneArrayThatNotSurpport() {
        // Returns a new single-element array on each call.
        return new int[]{2};
    }

    /**
     * Write 3D XML Node
     * @param writer The writer.
     */
    @Override
    public void writeXML(XMLPrintWriter writer) {
        // The CategoryPlot wrapper tag encloses the parent's output and the 3D attributes, so they
        // sit in the same element that readXML walks.
        writer.startTAG("CategoryPlot");
        super.writeXML(writer);

		writer.startTAG("Area3DAttr").attr("seriesIntervalPercent", seriesIntervalPercent);
        if(deep != -1){
            writer.attr("deep", deep);
		}
		writer.end();


        // A null projection writes no Projection child, so after reading, the plot keeps the
        // projection its constructor created.
        if (projection != null) {
            projection.writeXML(writer);
        }

        writer.end();
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
    	// The projection is cloned separately so the copy does not share that object with this
    	// plot.
    	Area3DPlot area3dPlot = (Area3DPlot)super.clone();
        if(this.projection != null ){
        	area3dPlot.projection = (Projection)this.projection.clone();
        }
        return area3dPlot;

    }

    @Override
    public boolean equals(Object ob) {
        // The interval shares are doubles compared with ==, so they must be exactly equal.
        return ob instanceof Area3DPlot
                && super.equals(ob)
                && ((Area3DPlot) ob).getSeriesIntervalPercent() == this.seriesIntervalPercent
                && ((Area3DPlot) ob).getDeep() == this.deep
                && ComparatorUtils.equals(((Area3DPlot) ob).getProjection(), projection);
    }

}
