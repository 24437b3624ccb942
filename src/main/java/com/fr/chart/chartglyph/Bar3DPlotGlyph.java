/*
 * Lays out a bar chart drawn as projected boxes. Axis layout positions the axes like the flat
 * chart, resets the plot bounds for depth and projection, and then lays out the axes in 3D. Series
 * layout turns each non-null point into a Cubic built from its flat bar rectangle, a shared depth
 * and z offset, and the shared Projection. Drawing paints the 3D base before the inherited
 * drawing, and a clone gets its own Projection.
 */
package com.fr.chart.chartglyph;

import com.fr.base.background.ColorBackground;
import com.fr.stable.web.Repository;
import org.json.JSONException;
import org.json.JSONObject;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.geom.Dimension2D;
import java.awt.geom.Rectangle2D;

/**
 * 3D柱形图: 每根柱子是一个经投影画出的长方体.
 * 各系列的柱子在类别内并排(堆积时叠在一根柱子上), 深度相同.
 */
public class Bar3DPlotGlyph extends BarPlotGlyph implements Plot3DGlyph {
    private static final long serialVersionUID = -6317745683474447616L;

    /**
     * Covers passed to every bar Cubic. The axis layout sets separate covers on the base.
     */
    private static final byte[] BAR_COVERS = {0, 3, 4};
    private static final int LABEL_GAP = 2;

    private Projection projection = new Projection();
    /**
     * A negative value means the depth is derived from the projection; zero or more is used as
     * given.
     */
    private int deep = -1;
    private boolean horizontalDrawBar = true;
    /**
     * Share of the bar depth left empty around the bars, split evenly between front and back.
     */
    private double seriesIntervalPercent = 0;

    public void setProjection(Projection projection) {
        this.projection = projection;
    }

    public Projection getProjection() {
        return projection;
    }

    public void setDeep(int deep) {
        this.deep = deep;
    }

    public int getDeep() {
        return deep;
    }

    public void setHorizontalDrawBar(boolean horizontalDrawBar) {
        this.horizontalDrawBar = horizontalDrawBar;
    }

    public boolean isHorizontalDrawBar() {
        return horizontalDrawBar;
    }

    public void setSeriesIntervalPercent(double seriesIntervalPercent) {
        this.seriesIntervalPercent = seriesIntervalPercent;
    }

    public double getSeriesIntervalPercent() {
        return seriesIntervalPercent;
    }

    public boolean is3DPlotGlyph() {
        return true;
    }

    public void layoutAxisGlyph(int resolution) {
        Bar2DPlotGlyph.arrangeAxisPosition(this);
        // Plot bounds are reset for depth and projection before the axes are laid out, so the axes
        // use the adjusted area.
        resetPlotBoundsWith3DDeepAndProjectionBeforeAxisGlyph();
        layoutAxisGlyph4ThreeD(getxAxisGlyph(), getyAxisGlyph(), resolution);
        threeDBase.setCovers(new byte[]{1, 5});
    }

    private double getActualDeep() {
        // With the default deep of -1, the depth comes from projecteeDeep applied to
        // getDeep3DBase().
        return deep < 0 ? projection.projecteeDeep(getDeep3DBase()) : deep;
    }

    public void layoutDataSeriesGlyph(int resolution) {
        int seriesSize = getSeriesSize();
        int barNumber = isStacked() ? 1 : Math.max(1, seriesSize);
        // The full depth holds one bar depth plus the interval. Depth 30 with interval 0.5 gives
        // barDeep 20 and z = −5, so 5 units stay empty in front and 5 behind.
        double barDeep = getActualDeep() / (1 + seriesIntervalPercent);
        // All series stand side by side at one depth, the interval split before and behind them (smaller z is further back).
        double z = -seriesIntervalPercent * barDeep * 0.5;
        Color[] colors = createColors4Series();
        for (int seriesIndex = 0; seriesIndex < seriesSize; seriesIndex++) {
            DataSeries dataSeries = getSeries(seriesIndex);
            // Stacked layouts use slot 0 for every series, so their bars pile into one column.
            int barIndex = barNumber == 1 ? 0 : seriesIndex;
            BarDataWithAxisGlyph data = new BarDataWithAxisGlyph(barNumber, barIndex, getxAxisGlyph(), getSeriesAxisGlyph(seriesIndex));
            for (int categoryIndex = 0; categoryIndex < dataSeries.getDataPointCount(); categoryIndex++) {
                DataPoint dataPoint = dataSeries.getDataPoint(categoryIndex);
                if (dataPoint.isValueIsNull()) {
                    continue;
                }
                Rectangle2D rect = getBarShape(dataSeries, this, categoryIndex, data);
                ShapeGlyph colorGlyph = new ShapeGlyph(rect);
                colorGlyph.dealCondition(getConditionCollection(), dataPoint, colors);
                // The box reuses the flat rectangle and adds the computed depth. Its colour is
                // taken only from a plain-colour fill.
                Cubic cubic = new Cubic(rect.getX(), rect.getY(), rect.getWidth(), rect.getHeight(), barDeep);
                cubic.setProjection(projection);
                cubic.setCovers(BAR_COVERS);
                if (colorGlyph.getBackground() instanceof ColorBackground) {
                    cubic.setColor(((ColorBackground) colorGlyph.getBackground()).getColor());
                }
                dataPoint.setDrawImpl(cubic);
                // The point keeps its own copy of the rectangle as its shape.
                dataPoint.setShape(new Rectangle2D.Double(rect.getX(), rect.getY(), rect.getWidth(), rect.getHeight()));
                // Every bar gets the same z, so all series stand in a single row of depth.
                cubic.setZ(z);
                dealDataPointLabel(dataPoint, resolution);
            }
        }
        // Runs once, after the labels of every series have been created.
        dealLabelBoundsInOrder();
    }

    public void draw(Graphics g, int resolution) {
        // The 3D base and background go first, so the inherited drawing lands on top.
        draw3DInfo(g, resolution);
        super.draw(g, resolution);
    }

    public void drawInfo(Graphics g) {
        // 背景和底座在 draw3DInfo 中已经画过
    }

    protected Rectangle2D getLabelBoundsInVertical(Dimension2D labelPreDim, Rectangle2D dataPointRect, int position) {
        double w = labelPreDim.getWidth();
        double h = labelPreDim.getHeight();
        // Only centre gets its own placement. Every other position puts the label above the box
        // top with LABEL_GAP clearance.
        if (position == LABEL_CENTER) {
            return new Rectangle2D.Double(dataPointRect.getCenterX() - w / 2, dataPointRect.getCenterY() - h / 2, w, h);
        }
        return new Rectangle2D.Double(dataPointRect.getCenterX() - w / 2, dataPointRect.getY() - h - LABEL_GAP, w, h);
    }

    protected Rectangle2D getLabelBoundsInHorizontal(Dimension2D labelPreDim, Rectangle2D dataPointRect, int position) {
        double w = labelPreDim.getWidth();
        double h = labelPreDim.getHeight();
        // Only centre gets its own placement. Every other position puts the label just right of
        // the bar end, centred vertically.
        if (position == LABEL_CENTER) {
            return new Rectangle2D.Double(dataPointRect.getCenterX() - w / 2, dataPointRect.getCenterY() - h / 2, w, h);
        }
        return new Rectangle2D.Double(dataPointRect.getMaxX() + LABEL_GAP, dataPointRect.getCenterY() - h / 2, w, h);
    }

    public String getPlotGlyphType() {
        return "Bar3DPlotGlyph";
    }

    public JSONObject toJSONObject(Repository repo) throws JSONException {
        JSONObject js = super.toJSONObject(repo);
        // The projection is written in its own JSON form alongside the depth settings.
        js.put("projection", projection.toJSONObject());
        js.put("deep", deep);
        js.put("horizontalDrawBar", horizontalDrawBar);
        js.put("seriesIntervalPercent", seriesIntervalPercent);
        return js;
    }

    public boolean equals(Object ob) {
        // Adds depth, drawing direction and interval to the inherited comparison.
        return ob instanceof Bar3DPlotGlyph && super.equals(ob) && ((Bar3DPlotGlyph) ob).deep == deep
                && ((Bar3DPlotGlyph) ob).horizontalDrawBar == horizontalDrawBar
                && ((Bar3DPlotGlyph) ob).seriesIntervalPercent == seriesIntervalPercent;
    }

    public Object clone() throws CloneNotSupportedException {
        Bar3DPlotGlyph cloned = (Bar3DPlotGlyph) super.clone();
        // The clone gets a copy of the projection instead of the same object.
        cloned.projection = (Projection) projection.clone();
        return cloned;
    }
}
