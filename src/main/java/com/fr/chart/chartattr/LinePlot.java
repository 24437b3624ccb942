package com.fr.chart.chartattr;

import com.fr.base.chartdata.ChartData;
import com.fr.chart.base.ChartUtils;
import com.fr.chart.chartdata.NormalChartData;
import com.fr.chart.chartglyph.DataSeries;
import com.fr.chart.chartglyph.LineMarkerIcon;
import com.fr.chart.chartglyph.LinePlotGlyph;
import com.fr.chart.chartglyph.PlotGlyph;
import com.fr.general.Inter;
import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLableReader;

import java.awt.Color;

/**
 * Describes a line chart on a category axis: the curve flag, which features are supported, the
 * localized plot name and sample data. createPlotGlyph builds a LinePlotGlyph, installs the shared
 * plot settings plus the curve flag, then the axes, and draws the x axis between ticks. XML is
 * nested in a "CategoryPlot" tag with a "Show" child that holds the curve flag.
 */
public class LinePlot extends CategoryPlot {

    private static final long serialVersionUID = 8277372084403680598L;
    
    /**
     * Sample data for defaultChartData: two series of six values each.
     */
    private static final Object[] LINE_SERIES_NAME = {"N", "C"};
    private static final Object[][] LINE_VALUE = {{"5", "40", "18", "14", "70", "85"}, {"36", "75", "53", "57", "40", "45"}};

    private boolean isCurve;
    
    public LinePlot() {
        isCurve = false;
        this.setStacked(false);
    }

    @Override
    public boolean isSupportTrendLine() {
        // Trend lines are offered only for unstacked lines.
        return !isStacked();
    }

    @Override
    public boolean isSupportMoreCate() {
        return true;
    }

    @Override
    public boolean isSupportZoomCategoryAxis() {
        return true;
    }
      
    @Override
    public boolean isSupportAxisReverse() {
        return true;
    }

    public boolean isSupportSeriesDrag() {
        return true;
    }
    
    @Override
    public PlotGlyph createPlotGlyph(ChartData data) {

        LinePlotGlyph glyph = new LinePlotGlyph();
        this.install4PlotGlyph(glyph, data);
        this.installAxisGlyph(glyph, data);
        glyph.getxAxisGlyph().setDrawBetweenTick(true);

        return glyph;
    }


    public void install4PlotGlyph(LinePlotGlyph plotGlyph, ChartData data) {
        super.install4PlotGlyph(plotGlyph, data);
        plotGlyph.setCurve(isCurve);
    }

    public void setCurve(boolean isCurve) {
        this.isCurve = isCurve;
    }

    public boolean isCurve() {
        return isCurve;
    }

    @Override
    protected LineMarkerIcon getLegendMarkerIcon(DataSeries dataSeries, Color[] chartColors) {
        return getLegendMarkerIcon4Line(dataSeries, chartColors);
    }
    
    public String getPlotName() {
        // The name is built from localized prefixes: a stacked percentage line with markers reads
        // as percent + stacked + data marker + line.
        boolean showMarker = this.getConditionCollection() == null ? false : !this.getConditionCollection().isDefaultNullMarker();
        String name = Inter.getLocText("I-LineStyle_Line");
        if (showMarker) {
            name = Inter.getLocText(new String[]{"Data", "Marker"})
                    + name;
        }
        if (this.isStacked()) {
            name = Inter.getLocText("ChartF-Stacked") + name;
        }

        if (getyAxis().isPercentage()) {
            name = Inter.getLocText("StyleFormat-Percent") + name;
        }
        return name;
    }

    @Override
    public boolean match4GUI(Plot plot) {
        if (plot == null) {
            return false;
        }

        return plot instanceof LinePlot && super.match4GUI(plot);
    }

    @Override
    public boolean matchPlotType(Plot newPlot) {
        return newPlot instanceof LinePlot;
    }

    @Override
    public ChartData defaultChartData() {
        CategoryAxis categoryAxis = (CategoryAxis) getxAxis();
        // Sample categories are dates when the x axis is a date axis, otherwise strings; the
        // series and values are the same in both cases.
        if (categoryAxis.isDate()) {
            return new NormalChartData(ChartUtils.LONG_CATEGORY_DATE, LINE_SERIES_NAME, LINE_VALUE);
        } else {
            return new NormalChartData(ChartUtils.LONG_CATEGORY_STRING, LINE_SERIES_NAME, LINE_VALUE);
        }
    }

    @Override
    public void readXML(XMLableReader reader) {
        super.readXML(reader);
        // When the "Show" tag has showLine or showMarker set to false, the condition collection is
        // updated through ChartXMLCompatibleUtils, with true for line and false for marker.
        if(reader.isChildNode()){
            String tagName = reader.getTagName();
            if("Show".equals(tagName)) {
                setCurve(reader.getAttrAsBoolean("Curve", false));
                
                if (!reader.getAttrAsBoolean("showLine", true)) {
                	ChartXMLCompatibleUtils.changeAttrNone(getConditionCollection(), true);
                }
                if (!reader.getAttrAsBoolean("showMarker", true)) {
                	ChartXMLCompatibleUtils.changeAttrNone(getConditionCollection(), false);
                }
            }
            // On every child node read, percentage and stacking are switched off, so a line plot
            // loaded from XML is never stacked or shown as a percentage.
            if (getyAxis() != null) {
                getyAxis().setPercentage(false);
            }
            this.setStacked(false);
        }
    }

    @Override
    public void writeXML(XMLPrintWriter writer) {
        // The output is wrapped in a "CategoryPlot" tag, not a LinePlot-specific tag.
        writer.startTAG("CategoryPlot");
        super.writeXML(writer);
        writer.startTAG("Show")
                .attr("Curve", isCurve)
                .end();

        writer.end();
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        LinePlot clone = (LinePlot) super.clone();
        
        return clone;
    }

    @Override
    public boolean equals(Object ob) {
        return ob instanceof LinePlot
                && super.equals(ob)
                && ((LinePlot) ob).isCurve() == isCurve;
    }
}
