/*
 * Holds what every plot shares: legend, data sheet, series conditions, plot style, fill, null
 * handling and refresh rate. It also holds the steps that turn chart data into a plot glyph. A
 * subclass's createPlotGlyph makes its glyph and calls install4PlotGlyph, which runs
 * addSeries2PlotGlyph; that step calls the createDataSeries and createDataPointLabel hooks that
 * subclasses override. Legend items are then read back from the glyph's series and coloured
 * through the condition collection. Reading XML recurses into any tag ending in "Plot", so
 * subclasses can wrap their output in their own tag and still share the base parsing.
 */
package com.fr.chart.chartattr;

import com.fr.base.Utils;
import com.fr.base.chartdata.ChartData;
import com.fr.chart.base.AttrAxisPosition;
import com.fr.chart.base.AttrColor;
import com.fr.chart.base.AttrFillStyle;
import com.fr.chart.base.ChartUtils;
import com.fr.chart.base.DataSeriesCondition;
import com.fr.chart.chartdata.NormalChartData;
import com.fr.chart.chartglyph.CircleFilledMarker;
import com.fr.chart.chartglyph.ConditionAttr;
import com.fr.chart.chartglyph.ConditionCollection;
import com.fr.chart.chartglyph.DataPoint;
import com.fr.chart.chartglyph.DataSeries;
import com.fr.chart.chartglyph.DataSheet;
import com.fr.chart.chartglyph.LegendGlyph;
import com.fr.chart.chartglyph.LegendItem;
import com.fr.chart.chartglyph.LineMarkerIcon;
import com.fr.chart.chartglyph.Marker;
import com.fr.chart.chartglyph.PlotGlyph;
import com.fr.base.background.ColorBackground;
import com.fr.general.ComparatorUtils;
import com.fr.general.data.MOD_COLUMN_ROW;
import com.fr.script.Calculator;
import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLable;
import com.fr.stable.xml.XMLableReader;

import java.awt.Color;
import java.util.List;

/**
 * Base of every plot: the legend, the data sheet, the series conditions (colours, markers, labels
 * ...), the plot style, and how the plot turns chart data into its glyph.
 */
public abstract class Plot implements XMLable {

    private static final long serialVersionUID = 7316513961458282651L;
    public static final String XML_TAG = "Plot";

    private Legend legend = new Legend();
    private DataSheet dataSheet = new DataSheet();
    private ConditionCollection conditionCollection = new ConditionCollection();
    /**
     * The start values come from ChartUtils and are read each time a plot is created.
     */
    private int plotStyle = ChartUtils.getStyleInPre();
    private AttrFillStyle plotFillStyle = ChartUtils.getColorFillStyleInPre();
    /**
     * Read back as true when the attribute is missing.
     */
    private boolean isNullValueBreak = true;
    /** Seconds after which the browser has the chart drawn again with fresh data; 0: never. */
    private int autoRefreshPerSecond = 0;

    public Plot() {
    }

    /**
     * Builds the glyph of the plot for the data.
     * @param chartData the data
     * @return the glyph
     */
    public abstract PlotGlyph createPlotGlyph(ChartData chartData);

    /**
     * @return the sample data shown while the chart has no data definition
     */
    public ChartData defaultChartData() {
        // Plots without sample data of their own show empty data.
        return createNullChartData();
    }

    /**
     * @return empty data of the kind this plot draws
     */
    public ChartData createNullChartData() {
        // No categories, no series and no values, so addSeries2PlotGlyph adds nothing for it.
        return new NormalChartData(new Object[0], new Object[0], new Object[0][]);
    }

    /**
     * Puts the plot's shared attributes and the series of the data into the glyph.
     */
    public void install4PlotGlyph(PlotGlyph plotGlyph, ChartData chartData) {
        // Null data leaves the glyph without any series.
        if (chartData != null) {
            addSeries2PlotGlyph(plotGlyph, chartData);
        }
    }

    /**
     * Adds one series per data series (category x series data); each point carries its value and
     * its category and series names.
     */
    protected void addSeries2PlotGlyph(PlotGlyph plotGlyph, ChartData chartData) {
        // Data of any other kind adds no series here; plots that use other data kinds override
        // this method.
        if (!(chartData instanceof NormalChartData)) {
            return;
        }
        NormalChartData data = (NormalChartData) chartData;
        for (int i = 0; i < data.getSeriesCount(); i++) {
            // Series i holds point j for category j, giving series times categories points in all.
            // With 2 series and 3 categories, the glyph gets 2 series of 3 points.
            DataSeries dataSeries = createDataSeries(i);
            String seriesName = Utils.objectToString(data.getSeriesLabel(i));
            dataSeries.setSeriesName(seriesName);
            plotGlyph.addSeries(dataSeries);
            for (int j = 0; j < data.getCategoryLabelCount(); j++) {
                DataPoint dataPoint = new DataPoint();
                dataPoint.setCategoryIndex(j);
                dataPoint.setSeriesIndex(i);
                Number value = data.getValueAt(i, j);
                // A missing value is stored as 0 with the null flag set, so drawing can tell a
                // real 0 from no value.
                dataPoint.setValue(value == null ? 0 : value.doubleValue());
                dataPoint.setValueIsNull(value == null);
                dataPoint.setCategoryName(Utils.objectToString(data.getCategoryPresentLabel(j)));
                dataPoint.setCategoryOriginalName(Utils.objectToString(data.getCategoryOriginalLabel(j)));
                dataPoint.setSeriesName(seriesName);
                dataPoint.setSeriesOriginalName(Utils.objectToString(data.getSeriesOriginalLabel(i)));
                dataSeries.addDataPoint(dataPoint);
            }
        }
        // Labels are built once, after every series and point is in the glyph.
        createDataPointLabel(plotGlyph);
    }

    /**
     * @param seriesIndex index of the series
     * @return a new empty series
     */
    protected DataSeries createDataSeries(int seriesIndex) {
        // Hook for plots that need their own series type; the index is the series' place in the
        // glyph.
        return new DataSeries(seriesIndex);
    }

    /**
     * Builds the label glyphs of the data points. Plots without labels do nothing.
     */
    protected void createDataPointLabel(PlotGlyph plotGlyph) {
    }

    /**
     * @return the legend glyph of the plot, or null when there is no visible legend
     */
    public LegendGlyph createLegendGlyph(PlotGlyph plotGlyph) {
        Legend currentLegend = getLegend();
        // Without a legend or a glyph, no legend items are built at all.
        if (currentLegend == null || plotGlyph == null) {
            return null;
        }
        return currentLegend.createLegendGlyph(createLegendItems(plotGlyph));
    }

    /**
     * @return one legend item per series of the glyph
     */
    public LegendItem[] createLegendItems(PlotGlyph plotGlyph) {
        if (plotGlyph == null) {
            return new LegendItem[0];
        }
        return createLegendItems(plotGlyph, plotGlyph.getSeriesSize());
    }

    /**
     * @return legend items for the first count series of the glyph
     */
    protected LegendItem[] createLegendItems(PlotGlyph plotGlyph, int count) {
        // Colours are made once for all series and passed to every condition lookup, which picks
        // the colour for its series from them.
        Color[] colors = plotGlyph.createColors4Series();
        LegendItem[] items = new LegendItem[count];
        // count must not exceed the glyph's series count, because getSeries(i) is called for every
        // index below it.
        for (int i = 0; i < count; i++) {
            DataSeries dataSeries = plotGlyph.getSeries(i);
            LegendItem item = new LegendItem(dataSeries.getSeriesName());
            item.setLineMarkerIcon(getLegendMarkerIcon(dataSeries, colors));
            items[i] = item;
        }
        return items;
    }

    /**
     * @return the legend icon of a series: a square in the series colour
     */
    protected LineMarkerIcon getLegendMarkerIcon(DataSeries dataSeries, Color[] colors) {
        LineMarkerIcon itemIcon = new LineMarkerIcon();
        dealCondition(itemIcon, dataSeries, colors);
        return itemIcon;
    }

    /**
     * @return the legend icon of a line series: the series colour with a round marker
     */
    protected LineMarkerIcon getLegendMarkerIcon4Line(DataSeries dataSeries, Color[] colors) {
        LineMarkerIcon itemIcon = new LineMarkerIcon();
        Marker marker = new CircleFilledMarker();
        // Without a colour condition, the marker keeps its own default background.
        AttrColor attrColor = (AttrColor) getConditionCollection().getDataSeriesCondition(AttrColor.class, dataSeries, colors);
        if (attrColor != null) {
            marker.setBackground(ColorBackground.getInstance(attrColor.getSeriesColor()));
        }
        itemIcon.setMarker(marker);
        return itemIcon;
    }

    /**
     * Applies the series conditions that show in the legend icon.
     */
    protected void dealCondition(LineMarkerIcon itemIcon, DataSeries dataSeries, Color[] colors) {
        dealColorCondition(itemIcon, dataSeries, colors);
    }

    /**
     * Sets the icon background to the series colour.
     */
    protected void dealColorCondition(LineMarkerIcon itemIcon, DataSeries dataSeries, Color[] colors) {
        AttrColor attrColor = (AttrColor) getConditionCollection().getDataSeriesCondition(AttrColor.class, dataSeries, colors);
        // Without a colour condition, or when it has a null series colour, the icon keeps its
        // default background.
        if (attrColor != null && attrColor.getSeriesColor() != null) {
            itemIcon.setBackground(ColorBackground.getInstance(attrColor.getSeriesColor()));
        }
    }

    /**
     * Largest value of the data over the series, 0 when there is none.
     * @param axisPosition the value axis ("LEFT"/"RIGHT") the values belong to
     */
    protected double getMaxValueFromData(ChartData chartData, String axisPosition) {
        // Starts below any real value; if it is still there at the end, no value was found and 0
        // is returned. Example: values 3, null and 7 give 7; all null gives 0.
        double max = -Double.MAX_VALUE;
        if (chartData instanceof NormalChartData) {
            NormalChartData data = (NormalChartData) chartData;
            for (int i = 0; i < data.getSeriesCount(); i++) {
                for (int j = 0; j < data.getCategoryLabelCount(); j++) {
                    Number number = data.getValueAt(i, j);
                    if (number != null) {
                        max = Math.max(max, number.doubleValue());
                    }
                }
            }
        }
        return max == -Double.MAX_VALUE ? 0 : max;
    }

    /**
     * Smallest value of the data over the series, 0 when there is none. A log axis ignores values
     * that are not positive.
     */
    protected double getMinValueFromData(ChartData chartData, boolean isLog, String axisPosition) {
        double min = Double.MAX_VALUE;
        if (chartData instanceof NormalChartData) {
            NormalChartData data = (NormalChartData) chartData;
            for (int i = 0; i < data.getSeriesCount(); i++) {
                for (int j = 0; j < data.getCategoryLabelCount(); j++) {
                    Number number = data.getValueAt(i, j);
                    // With isLog, values of 0 and below are skipped. Example: -2, 0 and 5 give 5
                    // with isLog and -2 without it; if no value is left, the result is 0.
                    if (number != null && (!isLog || number.doubleValue() > 0)) {
                        min = Math.min(min, number.doubleValue());
                    }
                }
            }
        }
        return min == Double.MAX_VALUE ? 0 : min;
    }

    /**
     * @return whether a new plot of another type keeps this plot's settings (same kind of plot)
     */
    public boolean matchPlotType(Plot newPlot) {
        // Matches the same concrete class only. The subclasses here widen this with instanceof,
        // which also accepts their own subclasses.
        return newPlot != null && newPlot.getClass() == this.getClass();
    }

    /**
     * @return whether the plot is the one the designer shows for this type
     */
    public boolean match4GUI(Plot plot) {
        return plot != null && plot.getClass() == this.getClass();
    }

    /**
     * Takes over the legend of the old plot and drops the series conditions that the old plot
     * type had.
     */
    public void clearConditionAttrAndRenewLegend(Plot oldPlot) {
        if (oldPlot != null) {
            // The old plot's legend object is taken over as is, so both plots then hold the same
            // Legend.
            this.legend = oldPlot.getLegend();
        }
        // Always starts with an empty condition collection, even when there is no old plot.
        this.conditionCollection = new ConditionCollection();
    }

    /**
     * A plot without data legend starts with a default legend.
     */
    public void resetNullLegendAttr() {
        if (legend == null) {
            legend = new Legend();
        }
    }

    /**
     * @return whether a series condition (or the default one) puts series on the right axis
     */
    public boolean isUseSecondAxis() {
        if (conditionCollection == null) {
            return false;
        }
        // The default attribute is checked first, then each condition in order; the first one set
        // to "RIGHT" ends the search.
        if (isRightAxis(conditionCollection.getDefaultAttr())) {
            return true;
        }
        for (int i = 0; i < conditionCollection.getConditionAttrSize(); i++) {
            if (isRightAxis(conditionCollection.getConditionAttr(i))) {
                return true;
            }
        }
        return false;
    }

    private static boolean isRightAxis(ConditionAttr attr) {
        if (attr == null) {
            return false;
        }
        // The instanceof test also covers a null result, which gives false.
        DataSeriesCondition condition = attr.getExisted(AttrAxisPosition.class);
        return condition instanceof AttrAxisPosition
                && ComparatorUtils.equals(((AttrAxisPosition) condition).getAxisPosition(), "RIGHT");
    }

    public String getPlotName() {
        // Subclasses return a localized name; this falls back to the simple class name.
        return getClass().getSimpleName();
    }

    public Legend getLegend() {
        return legend;
    }

    public void setLegend(Legend legend) {
        this.legend = legend;
    }

    public DataSheet getDataSheet() {
        return dataSheet;
    }

    public void setDataSheet(DataSheet dataSheet) {
        this.dataSheet = dataSheet;
    }

    public ConditionCollection getConditionCollection() {
        return conditionCollection;
    }

    public void setConditionCollection(ConditionCollection conditionCollection) {
        this.conditionCollection = conditionCollection;
    }

    public int getPlotStyle() {
        return plotStyle;
    }

    public void setPlotStyle(int plotStyle) {
        this.plotStyle = plotStyle;
    }

    public AttrFillStyle getPlotFillStyle() {
        return plotFillStyle;
    }

    public void setPlotFillStyle(AttrFillStyle plotFillStyle) {
        this.plotFillStyle = plotFillStyle;
    }

    public boolean isNullValueBreak() {
        return isNullValueBreak;
    }

    public void setNullValueBreak(boolean isNullValueBreak) {
        this.isNullValueBreak = isNullValueBreak;
    }

    public int getAutoRefreshPerSecond() {
        return autoRefreshPerSecond;
    }

    public void setAutoRefreshPerSecond(int autoRefreshPerSecond) {
        this.autoRefreshPerSecond = autoRefreshPerSecond;
    }

    /**
     * Plots with axes override these; a plot without axes has none.
     */
    public void setxAxis(Axis axis) {
    }

    public Axis getxAxis() {
        return null;
    }

    public boolean isHaveAxis() {
        return true;
    }

    public boolean is3D() {
        return false;
    }

    public boolean isSupport3D() {
        return false;
    }

    public boolean isSupportAxisReverse() {
        return false;
    }

    public boolean isSupportDataSheet() {
        return false;
    }

    public boolean isSupportSeriesDrag() {
        return false;
    }

    public boolean isSupportTrendLine() {
        return false;
    }

    public boolean isSupportZoomCategoryAxis() {
        return false;
    }

    public boolean isSupportMoreCate() {
        return false;
    }

    public boolean isSupportDataSeriesAttr() {
        return true;
    }

    public boolean isSupportAddress4Gis() {
        return false;
    }

    public boolean isSupportDataSeriesCondition() {
        return true;
    }

    public boolean isSupportValuePercent() {
        return true;
    }

    public boolean isSupportAnimate() {
        return true;
    }

    public boolean isSupportDataLabelAttr() {
        return true;
    }

    public boolean isSupportIntervalBackground() {
        return false;
    }

    public boolean isSupportAxisTip() {
        return false;
    }

    public boolean isSupportBorder() {
        return false;
    }

    public boolean isSupportCategoryFilter() {
        return true;
    }

    /**
     * @return the name of the designer pane that edits the plot's data
     */
    public String getPlotDataPaneName() {
        // Subclasses with a data pane of their own return a different name, such as their XML tag.
        return "NormalPlot";
    }

    public boolean needAnalysisLinePane() {
        return true;
    }

    /**
     * Evaluates the formulas of the plot's attributes. The base plot has none.
     */
    public void dealFormula(Calculator calculator) {
    }

    /**
     * Adds what the plot's formulas depend on to the list. The base plot has no formulas.
     */
    public void buidExecuteSequenceList(List list, Calculator calculator) {
    }

    /**
     * Rewrites the cell references of the plot's formulas. The base plot has no formulas.
     */
    public void modFormulaString(MOD_COLUMN_ROW mod) {
    }

    public void readXML(XMLableReader reader) {
        // Called once per child node of the element being read; only the node the reader is on is
        // handled.
        if (reader.isChildNode()) {
            String tagName = reader.getTagName();
            if (isWrapperTag(tagName)) {
                // Subclasses wrap their output in a tag of their own ("Plot", "CategoryPlot",
                // "BubblePlot"...); its children belong to this plot.
                reader.readXMLObject(this);
            } else if ("PlotAttr".equals(tagName)) {
                // A missing plotStyle keeps the current value, while the other two fall back to
                // true and 0.
                plotStyle = reader.getAttrAsInt("plotStyle", plotStyle);
                isNullValueBreak = reader.getAttrAsBoolean("isNullValueBreak", true);
                autoRefreshPerSecond = reader.getAttrAsInt("autoRefreshPerSecond", 0);
            } else if (Legend.XML_TAG.equals(tagName)) {
                // Each part is replaced by a freshly read object, so parts missing from the XML
                // keep their current values.
                legend = (Legend) reader.readXMLObject(new Legend());
            } else if (DataSheet.XML_TAG.equals(tagName)) {
                dataSheet = (DataSheet) reader.readXMLObject(new DataSheet());
            } else if (ConditionCollection.XML_TAG.equals(tagName)) {
                conditionCollection = (ConditionCollection) reader.readXMLObject(new ConditionCollection());
            } else if (AttrFillStyle.XML_TAG.equals(tagName)) {
                plotFillStyle = (AttrFillStyle) reader.readXMLObject(new AttrFillStyle());
            }
        }
    }

    private static boolean isWrapperTag(String tagName) {
        // Example: "MeterPlot", "Pie3DPlot" and "Plot" all match, but "PlotAttr" does not, so the
        // plain attributes are never taken for a wrapper.
        return tagName != null && tagName.endsWith(XML_TAG);
    }

    public void writeXML(XMLPrintWriter writer) {
        // No tag of its own is opened here: subclasses open their tag, call this method, then add
        // their own children. PlotAttr is written first, but reading does not depend on the order.
        writer.startTAG("PlotAttr")
                .attr("plotStyle", plotStyle)
                .attr("isNullValueBreak", isNullValueBreak)
                .attr("autoRefreshPerSecond", autoRefreshPerSecond)
                .end();
        // Null parts are not written, so reading back keeps the defaults set when the plot was
        // created.
        if (legend != null) {
            legend.writeXML(writer);
        }
        if (dataSheet != null) {
            dataSheet.writeXML(writer);
        }
        if (conditionCollection != null) {
            conditionCollection.writeXML(writer);
        }
        if (plotFillStyle != null) {
            plotFillStyle.writeXML(writer);
        }
    }

    public Object clone() throws CloneNotSupportedException {
        // super.clone copies the primitive fields. The four parts are cloned one by one so the
        // copy can be changed without touching this plot.
        Plot cloned = (Plot) super.clone();
        if (legend != null) {
            cloned.legend = (Legend) legend.clone();
        }
        if (dataSheet != null) {
            cloned.dataSheet = (DataSheet) dataSheet.clone();
        }
        if (conditionCollection != null) {
            cloned.conditionCollection = (ConditionCollection) conditionCollection.clone();
        }
        if (plotFillStyle != null) {
            cloned.plotFillStyle = (AttrFillStyle) plotFillStyle.clone();
        }
        return cloned;
    }

    public boolean equals(Object ob) {
        // Compares every saved attribute; subclasses add their own fields and a class check on
        // top.
        return ob instanceof Plot
                && ((Plot) ob).plotStyle == plotStyle
                && ((Plot) ob).isNullValueBreak == isNullValueBreak
                && ((Plot) ob).autoRefreshPerSecond == autoRefreshPerSecond
                && ComparatorUtils.equals(((Plot) ob).legend, legend)
                && ComparatorUtils.equals(((Plot) ob).dataSheet, dataSheet)
                && ComparatorUtils.equals(((Plot) ob).conditionCollection, conditionCollection)
                && ComparatorUtils.equals(((Plot) ob).plotFillStyle, plotFillStyle);
    }
}
