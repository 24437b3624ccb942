/*
 * Turns stock data into five series (open, high, low, close, volume), each with a point per
 * category, and sets up three axes: categories on x, prices on y and volume on the second axis.
 * createPlotGlyph installs the series first, then the axis glyphs. The axis ranges come from
 * range(): prices over series 0 to 3, volume over series 4 alone. getMaxValueFromData and
 * getMinValueFromData use the same split, choosing volume when the axis position is "RIGHT". The
 * plot always reports a second axis.
 */
package com.fr.chart.chartattr;

import com.fr.base.Utils;
import com.fr.base.chartdata.ChartData;
import com.fr.chart.chartdata.StockChartData;
import com.fr.chart.chartglyph.AxisGlyph;
import com.fr.chart.chartglyph.DataPoint;
import com.fr.chart.chartglyph.DataSeries;
import com.fr.chart.chartglyph.PlotGlyph;
import com.fr.chart.chartglyph.StockPlotGlyph;
import com.fr.general.Inter;
import com.fr.stable.xml.XMLPrintWriter;

/**
 * Stock plot: per category a candle of open/high/low/close, plus the volume.
 */
public class StockPlot extends RectanglePlot {

    private static final long serialVersionUID = -5417391852096643380L;
    public static final String XML_TAG = "StockPlot";
    /**
     * The index of each key is its series index and also the case number in stockValue.
     */
    private static final String[] SERIES_KEYS = {"ChartF-Stock-Open", "ChartF-Stock-High", "ChartF-Stock-Low",
            "ChartF-Stock-Close", "ChartF-Stock-Volumn"};

    public StockPlot() {
        super();
        // All three axes are set when the plot is created, so installAxisGlyph calls getxAxis and
        // getyAxis without a null check.
        setxAxis(new CategoryAxis(3));
        setyAxis(new ValueAxis(2));
        setSecondAxis(new ValueAxis(4));
    }

    public PlotGlyph createPlotGlyph(ChartData chartData) {
        StockPlotGlyph plotGlyph = new StockPlotGlyph();
        install4PlotGlyph(plotGlyph, chartData);
        installAxisGlyph(plotGlyph, chartData);
        return plotGlyph;
    }

    public ChartData createNullChartData() {
        return new StockChartData();
    }

    public ChartData defaultChartData() {
        return new StockChartData(new Object[]{"1", "2", "3"}, new Object[]{10, 12, 11}, new Object[]{14, 15, 13},
                new Object[]{9, 10, 9}, new Object[]{12, 11, 12}, new Object[]{100, 120, 90});
    }

    /**
     * Five series (open, high, low, close, volume), each with one point per category.
     */
    protected void addSeries2PlotGlyph(PlotGlyph plotGlyph, ChartData cd) {
        StockChartData chartData = ChartXMLUtils.chartData4Stock(cd);
        // Data that chartData4Stock cannot turn into stock data gives no series.
        if (chartData == null) {
            return;
        }
        for (int s = 0; s < SERIES_KEYS.length; s++) {
            DataSeries dataSeries = createDataSeries(s);
            String seriesName = Inter.getLocText(SERIES_KEYS[s]);
            dataSeries.setSeriesName(seriesName);
            plotGlyph.addSeries(dataSeries);
            for (int j = 0; j < chartData.getCategoryLabelCount(); j++) {
                // Every series gets a point per category even when its own list is shorter; the
                // missing points are stored as 0 with the null flag set.
                Number value = stockValue(chartData, s, j);
                DataPoint dataPoint = new DataPoint();
                dataPoint.setCategoryIndex(j);
                dataPoint.setSeriesIndex(s);
                dataPoint.setValue(value == null ? 0 : value.doubleValue());
                dataPoint.setValueIsNull(value == null);
                dataPoint.setCategoryName(Utils.objectToString(chartData.getCategoryPresentLabel(j)));
                dataPoint.setCategoryOriginalName(Utils.objectToString(chartData.getCategoryOriginalLabel(j)));
                dataPoint.setSeriesName(seriesName);
                // The localized name also serves as the original name, since these series are
                // named from fixed keys, not from the data.
                dataPoint.setSeriesOriginalName(seriesName);
                dataSeries.addDataPoint(dataPoint);
            }
        }
        createDataPointLabel(plotGlyph);
    }

    private static Number stockValue(StockChartData data, int series, int index) {
        switch (series) {
            case 0:
                // Each list has its own count, so an index beyond it returns null instead of
                // reading past the end.
                return index < data.getOpenCount() ? data.getOpenValue(index) : null;
            case 1:
                return index < data.getHighCount() ? data.getHighValue(index) : null;
            case 2:
                return index < data.getLowCount() ? data.getLowValue(index) : null;
            case 3:
                return index < data.getCloseCount() ? data.getCloseValue(index) : null;
            // Series 4, and any index above it, reads the volume.
            default:
                return index < data.getVolumnCount() ? data.getVolumn(index) : null;
        }
    }

    private double[] range(ChartData cd, boolean volume) {
        StockChartData data = ChartXMLUtils.chartData4Stock(cd);
        double min = Double.MAX_VALUE;
        double max = -Double.MAX_VALUE;
        for (int j = 0; data != null && j < data.getCategoryLabelCount(); j++) {
            // Prices cover series 0 to 3; volume covers only series 4.
            for (int s = volume ? 4 : 0; s < (volume ? 5 : 4); s++) {
                Number n = stockValue(data, s, j);
                if (n != null) {
                    min = Math.min(min, n.doubleValue());
                    max = Math.max(max, n.doubleValue());
                }
            }
        }
        // No values, or no stock data, gives {0, 0}. Example: the default data gives prices {9,
        // 15} and volume {90, 120}.
        return min == Double.MAX_VALUE ? new double[]{0, 0} : new double[]{min, max};
    }

    /**
     * The x axis shows the categories, the y axis the prices and the second axis the volume.
     */
    public void installAxisGlyph(StockPlotGlyph glyph, ChartData chartData) {
        // The x axis glyph gets no min/max here; only the value axes are ranged from the data.
        AxisGlyph xAxisGlyph = getxAxis().createAxisGlyph(chartData);
        glyph.setxAxisGlyph(xAxisGlyph);
        xAxisGlyph.setAxisType("xAxis");

        double[] prices = range(chartData, false);
        AxisGlyph yAxisGlyph = getyAxis().createAxisGlyph(chartData);
        glyph.setyAxisGlyph(yAxisGlyph);
        yAxisGlyph.setAxisType("yAxis");
        yAxisGlyph.initMinMaxValue(prices[0], prices[1]);

        if (getSecondAxis() != null) {
            double[] volumes = range(chartData, true);
            AxisGlyph secondAxisGlyph = getSecondAxis().createAxisGlyph(chartData);
            glyph.setSecondAxisGlyph(secondAxisGlyph);
            secondAxisGlyph.setAxisType("secondAxis");
            // The volume axis starts at 0 unless some volume is negative: volumes from 90 to 120
            // give an axis from 0 to 120.
            secondAxisGlyph.initMinMaxValue(Math.min(0, volumes[0]), volumes[1]);
        }
        // The base step runs last, after all three axis glyphs are on the plot glyph.
        super.installAxisGlyph(glyph, chartData);
    }

    protected double getMaxValueFromData(ChartData chartData, String axisPosition) {
        // "RIGHT" selects volume; any other position, including null, selects prices.
        return range(chartData, "RIGHT".equals(axisPosition))[1];
    }

    protected double getMinValueFromData(ChartData chartData, boolean isLog, String axisPosition) {
        return range(chartData, "RIGHT".equals(axisPosition))[0];
    }

    public String getPlotName() {
        return Inter.getLocText("Chart_StockChart");
    }

    public String getPlotDataPaneName() {
        return XML_TAG;
    }

    public boolean isUseSecondAxis() {
        // Always true, because the volume sits on the second axis.
        return true;
    }

    public boolean matchPlotType(Plot newPlot) {
        return newPlot instanceof StockPlot;
    }

    public void writeXML(XMLPrintWriter writer) {
        // Only the tag is added here; everything inside it comes from the inherited writers.
        writer.startTAG(XML_TAG);
        super.writeXML(writer);
        writer.end();
    }

    public boolean equals(Object ob) {
        return ob instanceof StockPlot && super.equals(ob);
    }
}
