/*
 * Turns chart data into a glyph of dials, one per value, each drawn with its own copy of the
 * plot's meter style. createPlotGlyph first reshapes category/series data into name/value pairs.
 * It then builds a Meter or a SimpleMeter for each pair, plus a series with the same name. The
 * meter style is the only state beyond the base plot: it is read from and written to XML inside
 * the plot's own tag, deep-copied by clone and compared by equals.
 */
package com.fr.chart.chartattr;

import com.fr.base.chartdata.ChartData;
import com.fr.chart.chartdata.MeterChartData;
import com.fr.chart.chartdata.NormalChartData;
import com.fr.chart.chartglyph.MeterStyle;
import com.fr.chart.chartglyph.DataSeries;
import com.fr.chart.chartglyph.Meter;
import com.fr.chart.chartglyph.MeterPlotGlyph;
import com.fr.chart.chartglyph.SimpleMeter;
import com.fr.chart.chartglyph.TextGlyph;
import com.fr.base.Utils;
import com.fr.chart.chartglyph.PlotGlyph;
import com.fr.general.ComparatorUtils;
import com.fr.general.Inter;
import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLableReader;

/**
 * Meter (gauge) plot: one dial per value, drawn with the meter style.
 */
public class MeterPlot extends Plot {

    private static final long serialVersionUID = 4402317452371039261L;
    public static final String XML_TAG = "MeterPlot";

    /** The meter type of SimpleMeterPlot. */
    private static final int SIMPLE_METER_TYPE = 2;

    /**
     * Template for every dial. createPlotGlyph copies it for each dial, so the glyph gets this
     * object itself only when cloning fails.
     */
    protected MeterStyle meterStyle;

    public MeterPlot() {
        super();
        meterStyle = new MeterStyle();
    }

    public MeterStyle getMeterStyle() {
        return meterStyle;
    }

    public void setMeterStyle(MeterStyle meterStyle) {
        this.meterStyle = meterStyle;
    }

    /**
     * One dial per value of the meter data, each titled with its name; the simple meter type
     * draws the simple dial. Data of a data set (categories and series) gives a dial per
     * category, showing the value of its first series.
     */
    public PlotGlyph createPlotGlyph(ChartData chartData) {
        MeterPlotGlyph plotGlyph = new MeterPlotGlyph();
        if (chartData instanceof NormalChartData) {
            NormalChartData normal = (NormalChartData) chartData;
            Object[] names = new Object[normal.getCategoryLabelCount()];
            Object[] values = new Object[names.length];
            for (int i = 0; i < names.length; i++) {
                names[i] = normal.getCategoryPresentLabel(i);
                // Without any series, each category still gets a dial, with a null value. Example:
                // categories A and B with one series holding 5 and null give names [A, B] and
                // values [5, null].
                values[i] = normal.getSeriesCount() > 0 ? normal.getValueAt(0, i) : null;
            }
            chartData = new MeterChartData(names, values);
        }
        // Any other kind of data, including null, gives an empty glyph with no dials.
        if (!(chartData instanceof MeterChartData)) {
            return plotGlyph;
        }
        MeterChartData data = (MeterChartData) chartData;
        for (int i = 0; i < data.getValuesCount(); i++) {
            String name = Utils.objectToString(data.getCategoryOriginalLabel(i));
            Number value = data.getValue(i);
            // A null value draws the dial at 0, so the values [5, null] above give dials at 5 and
            // 0.
            double meterValue = value == null ? 0 : value.doubleValue();
            MeterStyle style;
            // Each dial gets its own copy of the style; if cloning throws, the dial uses the
            // plot's style object itself.
            try {
                style = (MeterStyle) meterStyle.clone();
            } catch (CloneNotSupportedException e) {
                style = meterStyle;
            }
            TextGlyph title = new TextGlyph(name);
            plotGlyph.addMeter(style.getMeterType() == SIMPLE_METER_TYPE
                    ? new SimpleMeter(title, meterValue, style) : new Meter(title, meterValue, style));
            // Each dial gets a series named like its title, so legend items built from the glyph's
            // series line up with the dials by index.
            DataSeries dataSeries = createDataSeries(i);
            dataSeries.setSeriesName(name);
            plotGlyph.addSeries(dataSeries);
        }
        return plotGlyph;
    }

    public ChartData createNullChartData() {
        return new MeterChartData(new Object[0], new Object[0]);
    }

    public ChartData defaultChartData() {
        // Sample data: one dial, named with the localized "Value" text, showing 60.
        return new MeterChartData(new Object[]{Inter.getLocText("Value")}, new Object[]{new Double(60)});
    }

    public String getPlotName() {
        return Inter.getLocText("Chart_MeterChart");
    }

    public String getPlotDataPaneName() {
        return XML_TAG;
    }

    public boolean isHaveAxis() {
        return false;
    }

    public boolean matchPlotType(Plot newPlot) {
        return newPlot instanceof MeterPlot;
    }

    public void readXML(XMLableReader reader) {
        super.readXML(reader);
        // Called once per child node. Only the MeterStyle child is handled here, after the base
        // plot has taken the tags it knows.
        if (reader.isChildNode() && "MeterStyle".equals(reader.getTagName())) {
            meterStyle = (MeterStyle) reader.readXMLObject(new MeterStyle());
        }
    }

    public void writeXML(XMLPrintWriter writer) {
        writer.startTAG(XML_TAG);
        super.writeXML(writer);
        // A null style writes nothing, so reading back keeps whatever style the plot already has.
        if (meterStyle != null) {
            meterStyle.writeXML(writer);
        }
        writer.end();
    }

    public Object clone() throws CloneNotSupportedException {
        MeterPlot cloned = (MeterPlot) super.clone();
        if (meterStyle != null) {
            cloned.meterStyle = (MeterStyle) meterStyle.clone();
        }
        return cloned;
    }

    public boolean equals(Object ob) {
        return ob instanceof MeterPlot && super.equals(ob)
                && ComparatorUtils.equals(((MeterPlot) ob).meterStyle, meterStyle);
    }
}
