/*
 * Draws category/series data as a radar. The filled flag is passed to the glyph before the base
 * plot installs one series per row of data. The flag is kept in a RadarAttr tag inside the plot's
 * own tag and is checked in equals. The clone inherited from the base plot also carries it, since
 * super.clone copies primitive fields.
 */
package com.fr.chart.chartattr;

import com.fr.base.chartdata.ChartData;
import com.fr.chart.chartdata.NormalChartData;
import com.fr.chart.chartglyph.PlotGlyph;
import com.fr.chart.chartglyph.RadarPlotGlyph;
import com.fr.general.Inter;
import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLableReader;

/**
 * Radar plot: one axis per category around a centre, one closed line per series.
 */
public class RadarPlot extends Plot {

    private static final long serialVersionUID = -7180612355062831490L;
    public static final String XML_TAG = "RadarPlot";
    /**
     * Sample data: five categories and two series, each series a row of five values.
     */
    private static final NormalChartData RADAR_DATA = new NormalChartData(
            new Object[]{"A", "B", "C", "D", "E"}, new Object[]{"1", "2"},
            new Object[][]{{4, 3, 5, 2, 4}, {2, 5, 3, 4, 3}});

    /**
     * Passed to the glyph as is, and read back as false when the attribute is missing.
     */
    private boolean isFilled = false;

    public boolean isFilled() {
        return isFilled;
    }

    public void setFilled(boolean isFilled) {
        this.isFilled = isFilled;
    }

    public PlotGlyph createPlotGlyph(ChartData chartData) {
        RadarPlotGlyph plotGlyph = new RadarPlotGlyph();
        // The flag is set before the series are installed, so the glyph has it from the start.
        plotGlyph.setFilled(isFilled);
        install4PlotGlyph(plotGlyph, chartData);
        return plotGlyph;
    }

    public ChartData defaultChartData() {
        return RADAR_DATA;
    }

    public String getPlotName() {
        return Inter.getLocText("Chart_RadarChart");
    }

    public boolean isHaveAxis() {
        return false;
    }

    public boolean matchPlotType(Plot newPlot) {
        return newPlot instanceof RadarPlot;
    }

    public void readXML(XMLableReader reader) {
        super.readXML(reader);
        if (reader.isChildNode() && "RadarAttr".equals(reader.getTagName())) {
            isFilled = reader.getAttrAsBoolean("isFilled", false);
        }
    }

    public void writeXML(XMLPrintWriter writer) {
        writer.startTAG(XML_TAG);
        super.writeXML(writer);
        // Written after the base attributes, inside the RadarPlot tag, so readXML finds it as a
        // child node of that tag.
        writer.startTAG("RadarAttr").attr("isFilled", isFilled).end();
        writer.end();
    }

    public boolean equals(Object ob) {
        return ob instanceof RadarPlot && ((RadarPlot) ob).isFilled == isFilled && super.equals(ob);
    }
}
