/*
 * Wraps a single Chart for XML and copying. Reading takes only a child with the Chart tag, writing
 * writes just that chart, and clone copies it deeply so changes to a copy leave the prototype
 * alone. Equality rests on the chart alone.
 */
package com.fr.chart.chartattr;

import com.fr.general.ComparatorUtils;
import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLable;
import com.fr.stable.xml.XMLableReader;

/**
 * A chart type offered in ad hoc analysis: the chart that serves as its prototype.
 */
public class ChartIcon4ADHOC implements XMLable {

    private static final long serialVersionUID = 3059726417351937450L;
    public static final String XML_TAG = "ChartIcon4ADHOC";

    private Chart chart;

    public ChartIcon4ADHOC() {
        // Starts with an empty chart, so getChart is never null unless setChart is given null.
        this(new Chart());
    }

    public ChartIcon4ADHOC(Chart chart) {
        this.chart = chart;
    }

    public Chart getChart() {
        return chart;
    }

    public void setChart(Chart chart) {
        this.chart = chart;
    }

    public void readXML(XMLableReader reader) {
        // Other child tags are ignored and leave the current chart in place.
        if (reader.isChildNode() && Chart.XML_TAG.equals(reader.getTagName())) {
            chart = (Chart) reader.readXMLObject(new Chart());
        }
    }

    public void writeXML(XMLPrintWriter writer) {
        // A null chart writes nothing, so reading such XML keeps whatever chart the instance
        // already held.
        if (chart != null) {
            chart.writeXML(writer);
        }
    }

    public Object clone() throws CloneNotSupportedException {
        ChartIcon4ADHOC cloned = (ChartIcon4ADHOC) super.clone();
        if (chart != null) {
            cloned.chart = (Chart) chart.clone();
        }
        return cloned;
    }

    public boolean equals(Object ob) {
        return ob instanceof ChartIcon4ADHOC && ComparatorUtils.equals(((ChartIcon4ADHOC) ob).chart, chart);
    }
}
