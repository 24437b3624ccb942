/*
 * Lays out and draws a Gantt chart on top of the horizontal bar plot. layoutDataSeriesGlyph walks
 * every series and data point. For each DataPoint4Gantt it builds a GanttBarGlyph holding a plan
 * bar, a progress bar laid over it and markers for the real start and end, then makes that glyph
 * the point's draw implementation. When errorImage is set, layout is skipped, draw paints only the
 * plot info with the image centred on it, and toJSONObject reports hasError. Layout needs both
 * axis glyphs to be installed first.
 */
package com.fr.chart.chartglyph;

import com.fr.base.background.ColorBackground;
import com.fr.chart.base.ChartBaseUtils;
import com.fr.general.ComparatorUtils;
import com.fr.stable.web.Repository;
import org.json.JSONException;
import org.json.JSONObject;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.geom.Dimension2D;
import java.awt.geom.GeneralPath;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;

/**
 * 甘特图: y轴为步骤(分类, 从上往下), x轴为日期; 每个项目(系列)每个步骤画一根计划横条, 横条中按进度画出
 * 已完成的部分, 实际起始和实际终止画成标记. 数据不完整时只画一张错误图片.
 */
public class GanttPlotGlyph extends BarPlotGlyph {
    private static final long serialVersionUID = -4416018347155649773L;

    /**
     * Fill of the diamond that marks the real end; the triangle for the real start is black.
     */
    private static final Color REAL_END_COLOR = new Color(122, 225, 108);

    /**
     * When non-null, the data counts as unusable: points are not laid out and draw paints only
     * this image.
     */
    private BufferedImage errorImage;
    private String errorToopTip;

    public GanttPlotGlyph() {
        // Steps go on the y axis and dates on the x axis, so the inherited bar plot is switched to
        // horizontal bars.
        setHorizontal(true);
    }

    public void setErrorImage(BufferedImage errorImage) {
        this.errorImage = errorImage;
    }

    public BufferedImage getErrorImage() {
        return errorImage;
    }

    public void setErrorToopTip(String errorToopTip) {
        this.errorToopTip = errorToopTip;
    }

    public String getErrorToopTip() {
        return errorToopTip;
    }

    public void layoutDataSeriesGlyph(int resolution) {
        // Without both axes there is nothing to map dates and steps onto, and with an error image
        // nothing is drawn, so points keep whatever shapes they had.
        if (errorImage != null || getxAxisGlyph() == null || getyAxisGlyph() == null) {
            return;
        }
        // Colors are built once per layout and shared by every point's condition lookup.
        Color[] colors = createColors4Series();
        for (int seriesIndex = 0; seriesIndex < getSeriesSize(); seriesIndex++) {
            DataSeries dataSeries = getSeries(seriesIndex);
            for (int i = 0; i < dataSeries.getDataPointCount(); i++) {
                DataPoint dataPoint = dataSeries.getDataPoint(i);
                // Null values and points of other types get no shape or draw glyph.
                if (dataPoint.isValueIsNull() || !(dataPoint instanceof DataPoint4Gantt)) {
                    continue;
                }
                layoutGanttPoint((DataPoint4Gantt) dataPoint, colors, resolution);
            }
        }
        // Label bounds are settled once, after every point has been laid out and labelled.
        dealLabelBoundsInOrder();
    }

    private void layoutGanttPoint(DataPoint4Gantt point, Color[] colors, int resolution) {
        int categoryIndex = point.getCategoryIndex();
        ShapeGlyph colorGlyph = new ShapeGlyph();
        // A throwaway ShapeGlyph is used only to resolve this point's conditional background; a
        // background that is not a plain color falls back to gray.
        colorGlyph.dealCondition(getConditionCollection(), point, colors);
        Color color = colorGlyph.getBackground() instanceof ColorBackground
                ? ((ColorBackground) colorGlyph.getBackground()).getColor() : Color.GRAY;

        // 每个项目(系列)在步骤里占一根横条, 只有一个项目时横条正对步骤的标签.
        Rectangle2D plan = getBarShape4GanttPlot(point.getPlanStart(), point.getPlanEnd(), categoryIndex,
                getyAxisGlyph(), getxAxisGlyph(), getSeriesSize(), point.getSeriesIndex());
        // The plan bar is added first in a desaturated color, so the progress bar added next is
        // painted over it.
        GanttBarGlyph glyph = new GanttBarGlyph();
        glyph.add(plan, ChartBaseUtils.saturationDown(color));
        // Progress is a fraction of the plan width, capped at 1: on a 200 px plan bar, progress
        // 0.35 fills 70 px from the left edge and 1.5 fills all 200 px; zero or negative progress
        // adds no bar.
        if (point.getProgress() > 0) {
            glyph.add(new Rectangle2D.Double(plan.getX(), plan.getY(),
                    plan.getWidth() * Math.min(1, point.getProgress()), plan.getHeight()), color);
        }
        // 实际起始和实际终止画成图例里的三角形和菱形标记.
        Rectangle2D all = plan.getBounds2D();
        // Only values of zero or more get a marker; a negative real start or end is left unmarked.
        double[] reals = {point.getRealStart(), point.getRealEnd()};
        for (int i = 0; i < reals.length; i++) {
            if (reals[i] >= 0) {
                Marker marker = i == 0 ? new TriangleFilledMarker() : new DiamondFilledMarker();
                marker.setBackground(ColorBackground.getInstance(i == 0 ? Color.black : REAL_END_COLOR));
                // Calling getBarShape4GanttPlot with equal start and end gives a zero-width bar
                // whose x is that date's position, so markers line up with the bars.
                double x = getBarShape4GanttPlot(reals[i], reals[i], categoryIndex, getyAxisGlyph(),
                        getxAxisGlyph(), getSeriesSize(), point.getSeriesIndex()).getX();
                // The stored shape grows by each marker's square, so it covers markers that lie
                // outside the plan bar.
                all.add(glyph.addMarker(marker, x, plan.getCenterY()));
            }
        }
        // The point is painted through this glyph instead of a plain bar.
        point.setDrawImpl(glyph);
        point.setShape(all);
        dealDataPointLabel(point, resolution);
    }

    protected Rectangle2D getLabelBoundsInVertical(Dimension2D labelPreDim, Rectangle2D dataPointRect, int position) {
        return getDataPointLabelBoundsWithPosition4Line(labelPreDim, dataPointRect, position);
    }

    /**
     * Every position puts the label 2 px to the right of the shape, vertically centred on it; the
     * position argument is not consulted.
     */
    protected Rectangle2D getLabelBoundsInHorizontal(Dimension2D labelPreDim, Rectangle2D dataPointRect, int position) {
        double w = labelPreDim.getWidth();
        double h = labelPreDim.getHeight();
        return new Rectangle2D.Double(dataPointRect.getMaxX() + 2, dataPointRect.getCenterY() - h / 2, w, h);
    }

    public void draw(Graphics g, int resolution) {
        if (errorImage == null) {
            super.draw(g, resolution);
            return;
        }
        // The plot info is drawn first, then the error image on top of it.
        drawInfo(g);
        Rectangle2D bounds = getBounds();
        if (bounds != null) {
            // The image is centred on the plot: a 100 by 40 image in bounds centred at (300, 200)
            // gets its top-left corner at (250, 180).
            int x = (int) (bounds.getCenterX() - errorImage.getWidth() / 2.0);
            int y = (int) (bounds.getCenterY() - errorImage.getHeight() / 2.0);
            ((Graphics2D) g).drawImage(errorImage, x, y, null);
        }
    }

    public String getPlotGlyphType() {
        return "GanttPlotGlyph";
    }

    public JSONObject toJSONObject(Repository repo) throws JSONException {
        JSONObject js = super.toJSONObject(repo);
        if (errorToopTip != null) {
            js.put("errorToopTip", errorToopTip);
        }
        // hasError is always written, true exactly when an error image is set; the image itself is
        // not serialized.
        js.put("hasError", errorImage != null);
        return js;
    }

    /**
     * Only the tooltip is compared here; the error image is not.
     */
    public boolean equals(Object ob) {
        return ob instanceof GanttPlotGlyph && super.equals(ob)
                && ComparatorUtils.equals(((GanttPlotGlyph) ob).errorToopTip, errorToopTip);
    }

    /**
     * 一个甘特数据点的几根横条.
     */
    private static class GanttBarGlyph extends SpecialGlyph {
        private static final long serialVersionUID = 3925374021906611785L;

        /**
         * rects and colors are parallel lists filled by add, markers and markerPoints are parallel
         * lists filled by addMarker; the same index pairs their entries.
         */
        private java.util.List rects = new java.util.ArrayList();
        private java.util.List colors = new java.util.ArrayList();
        private java.util.List markers = new java.util.ArrayList();
        private java.util.List markerPoints = new java.util.ArrayList();

        void add(Rectangle2D rect, Color color) {
            rects.add(rect);
            colors.add(color);
        }

        /**
         * Returns the square reaching the marker size on each side of the point, e.g. size 4 at
         * (50, 20) gives x 46 to 54 and y 16 to 24.
         */
        Rectangle2D addMarker(Marker marker, double x, double y) {
            markers.add(marker);
            markerPoints.add(new java.awt.geom.Point2D.Double(x, y));
            double size = marker.getSize();
            return new Rectangle2D.Double(x - size, y - size, size * 2, size * 2);
        }

        public void draw(Graphics g, int resolution) {
            Graphics2D g2d = (Graphics2D) g;
            // Rectangles fill in insertion order, so later ones (the progress bar) cover earlier
            // ones; markers paint last, above all bars.
            for (int i = 0; i < rects.size(); i++) {
                g2d.setPaint((Color) colors.get(i));
                g2d.fill((Rectangle2D) rects.get(i));
            }
            for (int i = 0; i < markers.size(); i++) {
                java.awt.geom.Point2D point = (java.awt.geom.Point2D) markerPoints.get(i);
                ((Marker) markers.get(i)).paint(g2d, point.getX(), point.getY());
            }
        }

        /**
         * The shape covers only the bars, not the markers.
         */
        public java.awt.Shape getShape() {
            GeneralPath path = new GeneralPath();
            for (int i = 0; i < rects.size(); i++) {
                path.append((Rectangle2D) rects.get(i), false);
            }
            return path;
        }
    }
}
