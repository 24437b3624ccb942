/*
 * Shared base of the donut plot types, keeping three ring settings beside the Plot attributes.
 * Each setting is saved in one DonutAttr tag after the parent's XML and read back with the same
 * defaults as the field initialisers. These plots have no axes, any donut plot matches the type,
 * and sample data is given for previews.
 */
package com.fr.chart.chartattr;

import com.fr.base.chartdata.ChartData;
import com.fr.chart.chartdata.NormalChartData;
import com.fr.chart.chartglyph.DonutPlotGlyph;
import com.fr.general.Inter;
import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLableReader;

/**
 * Base of the donut plots: rings of series, with gaps between series and categories and an inner
 * hole.
 */
public abstract class DonutPlot extends Plot {

    private static final long serialVersionUID = 1936540129783912302L;
    /**
     * Three categories (A, B, C) and two series ("1", "2"); row i holds the values of series i per
     * category. Every donut plot returns this same instance.
     */
    private static final NormalChartData DONUT_DATA = new NormalChartData(
            new Object[]{"A", "B", "C"}, new Object[]{"1", "2"}, new Object[][]{{3, 2, 1}, {2, 3, 2}});

    /**
     * The defaults here are repeated in readXML, so a file without an attribute gets the same
     * value as a new plot; the two places must be changed together.
     */
    private double seriesGap = 0.05;
    private double categoryGap = 0.3;
    private double innerRadiusPercent = 0.2;

    public void install4PlotGlyph(DonutPlotGlyph plotGlyph, ChartData chartData) {
        // Only calls the parent; overriding it would be the place for donut-specific glyph setup.
        super.install4PlotGlyph(plotGlyph, chartData);
    }

    public double getSeriesGap() {
        return seriesGap;
    }

    public void setSeriesGap(double seriesGap) {
        this.seriesGap = seriesGap;
    }

    public double getCategoryGap() {
        return categoryGap;
    }

    public void setCategoryGap(double categoryGap) {
        this.categoryGap = categoryGap;
    }

    public double getInnerRadiusPercent() {
        return innerRadiusPercent;
    }

    public void setInnerRadiusPercent(double innerRadiusPercent) {
        this.innerRadiusPercent = innerRadiusPercent;
    }

    public String getPlotName() {
        return Inter.getLocText("Chart_Donut");
    }

    public boolean isHaveAxis() {
        return false;
    }

    public ChartData defaultChartData() {
        return DONUT_DATA;
    }

    public boolean matchPlotType(Plot newPlot) {
        return newPlot instanceof DonutPlot;
    }

    public void readXML(XMLableReader reader) {
        super.readXML(reader);
        if (reader.isChildNode() && "DonutAttr".equals(reader.getTagName())) {
            // A missing attribute falls back to the default instead of keeping the current value.
            seriesGap = reader.getAttrAsDouble("seriesGap", 0.05);
            categoryGap = reader.getAttrAsDouble("categoryGap", 0.3);
            innerRadiusPercent = reader.getAttrAsDouble("innerRadiusPercent", 0.2);
        }
    }

    public void writeXML(XMLPrintWriter writer) {
        super.writeXML(writer);
        writer.startTAG("DonutAttr")
                .attr("seriesGap", seriesGap)
                .attr("categoryGap", categoryGap)
                .attr("innerRadiusPercent", innerRadiusPercent)
                .end();
    }

    public boolean equals(Object ob) {
        // The gaps and radius are compared with exact ==, so values differing only by rounding
        // make plots unequal.
        return ob instanceof DonutPlot
                && ((DonutPlot) ob).seriesGap == seriesGap
                && ((DonutPlot) ob).categoryGap == categoryGap
                && ((DonutPlot) ob).innerRadiusPercent == innerRadiusPercent
                && super.equals(ob);
    }
}
