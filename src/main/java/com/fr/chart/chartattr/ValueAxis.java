/*
 * Adds a logarithmic flag and a log base to the shared Axis settings and draws through a
 * RangeAxisGlyph. XML reading and writing first delegate to Axis and then handle this class's own
 * ValueAxisAttr child. That child is written inside a ValueAxis element that carries the class
 * name.
 */
package com.fr.chart.chartattr;

import com.fr.base.chartdata.ChartData;
import com.fr.chart.chartglyph.AxisGlyph;
import com.fr.chart.chartglyph.RangeAxisGlyph;
import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLableReader;

/**
 * A value axis, linear or logarithmic.
 */
public class ValueAxis extends Axis {

    private static final long serialVersionUID = 3218460957612283640L;
    public static final String XML_TAG = "ValueAxis";

    private boolean isLog = false;
    private double logBase = 10;

    public ValueAxis() {
        // Uses position code 2, the same code XYPlot passes when it builds its y axis.
        this(2);
    }

    public ValueAxis(int position) {
        super(position);
        // Every value axis starts with main grid style 1, whatever its position.
        setMainGridStyle(1);
    }

    public boolean isLog() {
        return isLog;
    }

    public void setLog(boolean isLog) {
        this.isLog = isLog;
    }

    public double getLogBase() {
        return logBase;
    }

    public void setLogBase(double logBase) {
        this.logBase = logBase;
    }

    public AxisGlyph createAxisGlyph(ChartData chartData) {
        // The chart data is not used here. The glyph's range is set afterwards by the plot, for
        // example by the initMinMaxValue calls in XYPlot.installAxisGlyph.
        return createRangeAxisGlyph();
    }

    /**
     * @return a value axis glyph with this axis's attributes
     */
    public RangeAxisGlyph createRangeAxisGlyph() {
        RangeAxisGlyph axisGlyph = new RangeAxisGlyph();
        initAxisGlyph(axisGlyph);
        return axisGlyph;
    }

    public void readXML(XMLableReader reader) {
        super.readXML(reader);
        // Only the ValueAxisAttr child is handled here. Missing attributes give a linear axis with
        // base 10.
        if (reader.isChildNode() && "ValueAxisAttr".equals(reader.getTagName())) {
            isLog = reader.getAttrAsBoolean("isLog", false);
            logBase = reader.getAttrAsDouble("logBase", 10);
        }
    }

    public void writeXML(XMLPrintWriter writer) {
        writer.startTAG(XML_TAG).attr("class", getClass().getName());
        super.writeXML(writer);
        writer.startTAG("ValueAxisAttr").attr("isLog", isLog).attr("logBase", logBase).end();
        writer.end();
    }

    public boolean equals(Object ob) {
        // Own fields first, then Axis.equals for the shared settings.
        return ob instanceof ValueAxis
                && ((ValueAxis) ob).isLog == isLog
                && ((ValueAxis) ob).logBase == logBase
                && super.equals(ob);
    }
}
