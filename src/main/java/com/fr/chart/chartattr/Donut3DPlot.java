/*
 * Three-dimensional donut plot that builds a Donut3DPlotGlyph. It fixes series gap, category gap
 * and inner radius before the inherited install, then hands its depth and projection to the glyph.
 * Depth and projection also take part in XML reading and writing, cloning and equality.
 */
package com.fr.chart.chartattr;

import com.fr.base.chartdata.ChartData;
import com.fr.chart.chartglyph.DataSeries;
import com.fr.chart.chartglyph.Donut3DPlotGlyph;
import com.fr.chart.chartglyph.LineMarkerIcon;
import com.fr.chart.chartglyph.PlotGlyph;
import com.fr.chart.chartglyph.Projection;
import com.fr.general.ComparatorUtils;
import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLableReader;

import java.awt.Color;

/*
  环形3D图
*/
public class Donut3DPlot extends DonutPlot {

    /**
     * Default 20, which is also the fallback when a Depth tag has no value attribute.
     */
    private int depth = 20;
    private Projection projection;

    public Donut3DPlot() {
        // Starting view: rotation 0, elevation 33, focus 800; a Projection child tag replaces the
        // whole object.
        projection = new Projection();
        projection.setRotation(0);
        projection.setElevation(33);
        projection.setFocus(800);
    }

    public PlotGlyph createPlotGlyph(ChartData chartData) {

        Donut3DPlotGlyph plotGlyph = new Donut3DPlotGlyph();

        install4PlotGlyph(plotGlyph, chartData);

        return plotGlyph;

    }

    public void install4PlotGlyph(Donut3DPlotGlyph plotGlyph, ChartData chartData) {
        // These three values are written on every install, replacing anything set on the plot, and
        // are set before the inherited install so that it runs with them.
        setSeriesGap(0.05);
        this.setCategoryGap(0.3);
        this.setInnerRadiusPercent(0.2);
        super.install4PlotGlyph(plotGlyph, chartData);

        plotGlyph.setDepth(depth);
        plotGlyph.setProjection(projection);
    }

    /**
     * 处理图例属性至图例上
     * @param itemIcon 图例
     * @param dataSeries 序列
     * @param colors 颜色
     */
    protected void dealCondition(LineMarkerIcon itemIcon, DataSeries dataSeries, Color[] colors) {
        // Legend icons here take only the color condition.
        this.dealColorCondition(itemIcon, dataSeries, colors);
    }

    public void setProjection(Projection projection) {
        this.projection = projection;
    }

    public Projection getProjection() {
        return this.projection;
    }

    public String getPlotName() {
        // Prefixes the localized 3D text to the parent's name.
        return com.fr.general.Inter.getLocText("Chart_3D") + super.getPlotName();
    }

    /**
     * 是否3D plot（Donut3DPlot）
     * @return 是则返回true
     */
    @Override
    public boolean is3D() {
        return true;
    }

    public void readXML(XMLableReader reader) {
        super.readXML(reader);
        String tag;
        if (reader.isChildNode()) {
            tag = reader.getTagName();
            if ("Projection".equals(tag)) {

                this.projection = (Projection) reader.readXMLObject(new Projection());

            } else if ("Depth".equals(tag)) {

                this.depth = reader.getAttrAsInt("value", 20);

            }
        }
    }

    /**
     * 输出xml
     * @param writer 输出流
     */
    public void writeXML(XMLPrintWriter writer) {
        // Output order: a Plot tag around the inherited content, then Depth, then Projection when
        // present; readXML accepts the two child tags in either order.
        writer.startTAG("Plot");
        super.writeXML(writer);
        writer.startTAG("Depth")
                .attr("value", depth)
                .end();
        if (this.projection != null) {
            this.projection.writeXML(writer);
        }
        writer.end();

    }

    /**
     * 是否支持序列拖动
     *
     * @return false，不支持
     */
    public boolean isSupportSeriesDrag() {
        return false;
    }

    /**
     * 是否需要分析线面板
     *
     * @return false，不需要
     */
    public boolean needAnalysisLinePane() {
        return false;
    }

    public Object clone() throws CloneNotSupportedException {
        Donut3DPlot newPlot = (Donut3DPlot) super.clone();

        // The projection is cloned so that the copy and the original can change their views
        // separately.
        if (this.projection != null) {
            newPlot.projection = (Projection) this.projection.clone();
        }

        return newPlot;
    }

    /**
     * 是否支持3D
     * @return 是否支持
     */
    public boolean isSupport3D() {
        return true;
    }

    /**
     * 判断2个Donut3DPlot是否相等
     * @param ob 待比较的参数
     * @return 相等返回true
     */
    public boolean equals(Object ob) {
        // Besides the inherited state, depth and projection must match.
        return ob instanceof Donut3DPlot
                && super.equals(ob)
                && ((Donut3DPlot) ob).depth == this.depth
                && ComparatorUtils.equals(((Donut3DPlot) ob).getProjection(), this.projection);
    }
}
