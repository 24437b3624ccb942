/*
 * Builds scatter plot glyphs from ScatterChartData. Each series becomes a DataSeries holding one
 * DataPoint4XY per category index, and each point carries that pair's x and y. createPlotGlyph
 * runs install4PlotGlyph, then sets the curve flag and installs the axes. The axis ranges come
 * from xyRange, which scans the same data separately for x and y. When ChartXMLUtils.chartData4XY
 * returns null, addSeries2PlotGlyph adds nothing and every range is {0, 0}.
 */
package com.fr.chart.chartattr;

import com.fr.base.Utils;
import com.fr.base.chartdata.ChartData;
import com.fr.chart.chartdata.ScatterChartData;
import com.fr.chart.chartglyph.DataPoint4XY;
import com.fr.chart.chartglyph.DataSeries;
import com.fr.chart.chartglyph.PlotGlyph;
import com.fr.chart.chartglyph.XYScatterPlotGlyph;
import com.fr.general.Inter;
import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLableReader;

/**
 * Scatter plot: points (x, y) per series, optionally joined by straight or curved lines.
 */
public class XYScatterPlot extends XYPlot {

    private static final long serialVersionUID = 5546237851263780461L;
    public static final String XML_TAG = "XYScatterPlot";
    /**
     * Empty data with no series and no points, returned by createNullChartData.
     */
    private static final ScatterChartData NULL_DATA = new ScatterChartData(new Object[0], new Object[0][], new Object[0][]);
    /**
     * Sample data with one series named "1" and five points: (1,3), (2,5), (3,2), (4,6), (5,4).
     */
    private static final ScatterChartData SCATTER_DATA = new ScatterChartData(new Object[]{"1"},
            new Object[][]{{1, 2, 3, 4, 5}}, new Object[][]{{3, 5, 2, 6, 4}});

    /**
     * Passed to XYScatterPlotGlyph.setCurve and stored as isCurve in the XYScatterAttr element.
     */
    private boolean isCurve = false;

    public XYScatterPlot() {
        super();
    }

    public boolean isCurve() {
        return isCurve;
    }

    public void setCurve(boolean isCurve) {
        this.isCurve = isCurve;
    }

    public PlotGlyph createPlotGlyph(ChartData chartData) {
        XYScatterPlotGlyph plotGlyph = new XYScatterPlotGlyph();
        install4PlotGlyph(plotGlyph, chartData);
        plotGlyph.setCurve(isCurve);
        installAxisGlyph(plotGlyph, chartData);
        return plotGlyph;
    }

    public ChartData createNullChartData() {
        return NULL_DATA;
    }

    public ChartData defaultChartData() {
        return SCATTER_DATA;
    }

    protected void addSeries2PlotGlyph(PlotGlyph plotGlyph, ChartData cd) {
        // On a null result the glyph gets neither series nor point labels.
        ScatterChartData chartData = ChartXMLUtils.chartData4XY(cd);
        if (chartData == null) {
            return;
        }
        for (int i = 0; i < chartData.getItemCount(); i++) {
            // The series is added to the glyph before its points, and the inner loop then fills
            // that same series object.
            DataSeries dataSeries = createDataSeries(i);
            String seriesName = Utils.objectToString(chartData.getPresentItem(i));
            dataSeries.setSeriesName(seriesName);
            plotGlyph.addSeries(dataSeries);
            // Every series gets getCategoryLabelCount points, whether or not its x and y are
            // present.
            for (int j = 0; j < chartData.getCategoryLabelCount(); j++) {
                DataPoint4XY dataPoint = new DataPoint4XY();
                dataPoint.setCategoryIndex(j);
                dataPoint.setSeriesIndex(i);
                Number x = chartData.getX(i, j);
                Number y = chartData.getY(i, j);
                // A missing x or y is stored as 0 but flagged null. For example, x=2 and y=null
                // give point (2, 0) with valueIsNull true, so the point still keeps its category
                // slot.
                dataPoint.setX(x == null ? 0 : x.doubleValue());
                dataPoint.setValue(y == null ? 0 : y.doubleValue());
                dataPoint.setValueIsNull(x == null || y == null);
                dataPoint.setCategoryName(Utils.objectToString(chartData.getCategoryPresentLabel(j)));
                dataPoint.setCategoryOriginalName(Utils.objectToString(chartData.getCategoryOriginalLabel(j)));
                dataPoint.setSeriesName(seriesName);
                dataPoint.setSeriesOriginalName(Utils.objectToString(chartData.getOriginalItem(i)));
                dataSeries.addDataPoint(dataPoint);
            }
        }
        // Labels are created once, after all series and points exist.
        createDataPointLabel(plotGlyph);
    }

    private double[] xyRange(ChartData cd, boolean isX, boolean isLog) {
        ScatterChartData chartData = ChartXMLUtils.chartData4XY(cd);
        // The range starts inverted, so the first usable number sets both ends.
        double min = Double.MAX_VALUE;
        double max = -Double.MAX_VALUE;
        for (int i = 0; chartData != null && i < chartData.getItemCount(); i++) {
            for (int j = 0; j < chartData.getCategoryLabelCount(); j++) {
                Number number = isX ? chartData.getX(i, j) : chartData.getY(i, j);
                // Nulls are always skipped, and on a log axis so are values at or below zero. For
                // example, x values {-1, 0, 2, 8} give {2, 8} on a log axis and {-1, 8} otherwise.
                if (number == null || (isLog && number.doubleValue() <= 0)) {
                    continue;
                }
                min = Math.min(min, number.doubleValue());
                max = Math.max(max, number.doubleValue());
            }
        }
        // No usable number was seen (no data, or everything null or non-positive on a log axis),
        // so the range is {0, 0}.
        if (min == Double.MAX_VALUE) {
            return new double[]{0, 0};
        }
        return new double[]{min, max};
    }

    public double getMinValue4XValue(ChartData cd, boolean isLog) {
        return xyRange(cd, true, isLog)[0];
    }

    /**
     * The maximum always scans with the log filter off. Since that filter only drops values at or
     * below zero, the result is the same whenever any positive value exists.
     */
    protected double getMaxValue4XValue(ChartData cd) {
        return xyRange(cd, true, false)[1];
    }

    /**
     * The axis position is ignored: the y range spans the y values of every series.
     */
    protected double getMinValueFromData(ChartData cd, boolean isLog, String axisPosition) {
        return xyRange(cd, false, isLog)[0];
    }

    protected double getMaxValueFromData(ChartData cd, String axisPosition) {
        return xyRange(cd, false, false)[1];
    }

    public String getPlotName() {
        return Inter.getLocText("Chart_XYScatterChart");
    }

    public String getPlotDataPaneName() {
        return XML_TAG;
    }

    /**
     * Any XYScatterPlot counts as the same plot type, whatever its curve setting.
     */
    public boolean matchPlotType(Plot newPlot) {
        return newPlot instanceof XYScatterPlot;
    }

    public boolean isSupportTrendLine() {
        return true;
    }

    public void readXML(XMLableReader reader) {
        super.readXML(reader);
        // The superclass reads first, and only the XYScatterAttr child is handled here.
        if (reader.isChildNode() && "XYScatterAttr".equals(reader.getTagName())) {
            isCurve = reader.getAttrAsBoolean("isCurve", false);
        }
    }

    public void writeXML(XMLPrintWriter writer) {
        writer.startTAG(XML_TAG);
        super.writeXML(writer);
        writer.startTAG("XYScatterAttr").attr("isCurve", isCurve).end();
        writer.end();
    }

    public boolean equals(Object ob) {
        return ob instanceof XYScatterPlot && ((XYScatterPlot) ob).isCurve == isCurve && super.equals(ob);
    }
}
