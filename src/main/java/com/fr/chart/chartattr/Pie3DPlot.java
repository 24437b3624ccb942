/*
 * Extends the pie with a depth and a viewing projection, and draws it through the 3D donut glyph
 * with no inner hole. The slices come from the pie's own swapped-series step. Depth and projection
 * are set on the glyph only after the series are installed. Both are kept in XML inside a
 * Pie3DPlot tag, deep-copied on clone and compared in equals.
 */
package com.fr.chart.chartattr;

import com.fr.base.chartdata.ChartData;
import com.fr.chart.chartglyph.Donut3DPlotGlyph;
import com.fr.chart.chartglyph.PlotGlyph;
import com.fr.chart.chartglyph.Projection;
import com.fr.general.ComparatorUtils;
import com.fr.general.Inter;
import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLableReader;

/**
 * 3D pie plot: the pie seen from a projection, with a depth.
 */
public class Pie3DPlot extends PiePlot {

    private static final long serialVersionUID = 2319570436312049012L;
    public static final String XML_TAG = "Pie3DPlot";

    /**
     * Default depth. It is also the value used when a Depth tag lacks its value attribute.
     */
    private int depth = 20;
    private Projection projection;

    public Pie3DPlot() {
        super();
        // Default view: no rotation, elevation 33, focus 800.
        projection = new Projection();
        projection.setRotation(0);
        projection.setElevation(33);
        projection.setFocus(800);
    }

    public PlotGlyph createPlotGlyph(ChartData chartData) {
        Donut3DPlotGlyph plotGlyph = new Donut3DPlotGlyph();
        plotGlyph.setInnerRadiusPercent(0);
        install4PlotGlyph(plotGlyph, chartData);
        plotGlyph.setDepth(depth);
        // The glyph receives the plot's projection object itself, not a copy.
        plotGlyph.setProjection(projection);
        return plotGlyph;
    }

    public Projection getProjection() {
        return projection;
    }

    public void setProjection(Projection projection) {
        this.projection = projection;
    }

    public int getDepth() {
        return depth;
    }

    public void setDepth(int depth) {
        this.depth = depth;
    }

    public String getPlotName() {
        return Inter.getLocText("Chart_3D") + super.getPlotName();
    }

    public boolean is3D() {
        return true;
    }

    public boolean isSupport3D() {
        return true;
    }

    public boolean matchPlotType(Plot newPlot) {
        return newPlot instanceof Pie3DPlot;
    }

    public void readXML(XMLableReader reader) {
        super.readXML(reader);
        if (reader.isChildNode()) {
            String tag = reader.getTagName();
            if ("Projection".equals(tag)) {
                projection = (Projection) reader.readXMLObject(new Projection());
            } else if ("Depth".equals(tag)) {
                // Falls back to 20, the same as the field's default.
                depth = reader.getAttrAsInt("value", 20);
            }
        }
    }

    public void writeXML(XMLPrintWriter writer) {
        writer.startTAG(XML_TAG);
        super.writeXML(writer);
        // Depth is always written. The projection is skipped when null, so reading back keeps the
        // projection the plot already has.
        writer.startTAG("Depth").attr("value", depth).end();
        if (projection != null) {
            projection.writeXML(writer);
        }
        writer.end();
    }

    public Object clone() throws CloneNotSupportedException {
        Pie3DPlot cloned = (Pie3DPlot) super.clone();
        if (projection != null) {
            cloned.projection = (Projection) projection.clone();
        }
        return cloned;
    }

    public boolean equals(Object ob) {
        return ob instanceof Pie3DPlot && super.equals(ob)
                && ((Pie3DPlot) ob).depth == depth
                && ComparatorUtils.equals(((Pie3DPlot) ob).projection, projection);
    }
}
