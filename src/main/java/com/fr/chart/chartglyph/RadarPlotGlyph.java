/*
 * Lays out a radar chart: layoutDataSeriesGlyph derives the centre, radius and scale maximum from
 * the bounds and the data, keeps them in transient fields, and turns each series into a closed
 * path through its points plus one marker per point. getPoint maps a category index and a value to
 * a position using those fields, so layout must run before getPoint or drawAxisGlyphs.
 * drawAxisGlyphs is called by the inherited draw in bounds-relative coordinates and draws rings,
 * spokes, scale values and category names with the same mapping.
 */
package com.fr.chart.chartglyph;

import com.fr.base.GraphHelper;
import com.fr.chart.base.AttrColor;
import com.fr.chart.base.LineStyleInfo;
import com.fr.general.ComparatorUtils;
import com.fr.stable.web.Repository;
import org.json.JSONException;
import org.json.JSONObject;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.GeneralPath;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

/**
 * 雷达图: 每个分类一根从中心出发的轴(从正上方起顺时针均分), 每个系列一个闭合折线(或填充的多边形),
 * 各轴共用从0到最大值的刻度, 画出同心的网格.
 */
public class RadarPlotGlyph extends PlotGlyph {
    private static final long serialVersionUID = -2937612004512386027L;

    /**
     * The radius is this fraction of half the shorter side, leaving room outside for category
     * names placed at 1.2 times the maximum.
     */
    private static final double RADIUS_PERCENT = 0.75;
    /**
     * Number of rings, and also the number of equal steps in the scale labels.
     */
    private static final int GRID_COUNT = 5;
    /**
     * Half the side of the square marker drawn at each point.
     */
    private static final double MARKER_RADIUS = 3;
    private static final float FILL_ALPHA = 0.5f;
    private static final Color GRID_COLOR = new Color(204, 204, 204);

    private boolean isFilled = false;

    /**
     * Layout results in bounds-relative coordinates; being transient, they are not serialized and
     * are rebuilt by layout.
     */
    private transient Point2D center = new Point2D.Double();
    private transient double radius;
    /**
     * Starts at 1 so getPoint never divides by zero before layout; niceMaxValue always returns a
     * positive value.
     */
    private transient double maxValue = 1;

    public void setFilled(boolean isFilled) {
        this.isFilled = isFilled;
    }

    public boolean isFilled() {
        return isFilled;
    }

    public double getMaxValue() {
        return maxValue;
    }

    /**
     * 第categoryIndex根轴上值为value的点(绘图区坐标).
     */
    public Point2D getPoint(int categoryIndex, double value) {
        // Index 0 points straight up (-π/2) and, because screen y grows downwards, indices advance
        // clockwise. Example: with 4 categories index 1 gives angle 0, to the right of the centre.
        double angle = 2 * Math.PI * categoryIndex / Math.max(1, getCategoryCount()) - Math.PI / 2;
        // Negative values collapse to the centre; a value equal to maxValue lands on the outer
        // ring.
        double length = radius * Math.max(0, value) / maxValue;
        return new Point2D.Double(center.getX() + length * Math.cos(angle), center.getY() + length * Math.sin(angle));
    }

    public void layoutDataSeriesGlyph(int resolution) {
        Rectangle2D bounds = getBounds();
        if (bounds == null) {
            return;
        }
        // Example: bounds 400×300 give centre (200, 150) and radius 112.5.
        center = new Point2D.Double(bounds.getWidth() / 2, bounds.getHeight() / 2);
        radius = Math.min(bounds.getWidth(), bounds.getHeight()) / 2 * RADIUS_PERCENT;
        // Must come before the point loop because getPoint divides by it.
        maxValue = niceMaxValue();
        Color[] colors = createColors4Series();
        for (int seriesIndex = 0; seriesIndex < getSeriesSize(); seriesIndex++) {
            DataSeries dataSeries = getSeries(seriesIndex);
            GeneralPath path = new GeneralPath();
            for (int categoryIndex = 0; categoryIndex < dataSeries.getDataPointCount(); categoryIndex++) {
                DataPoint dataPoint = dataSeries.getDataPoint(categoryIndex);
                // Null values are drawn at the centre, so the polygon still passes every category.
                Point2D point = getPoint(categoryIndex, dataPoint.isValueIsNull() ? 0 : dataPoint.getValue());
                if (categoryIndex == 0) {
                    path.moveTo((float) point.getX(), (float) point.getY());
                } else {
                    path.lineTo((float) point.getX(), (float) point.getY());
                }
                MarkerGlyph markerGlyph = new MarkerGlyph();
                markerGlyph.dealCondition4Line(getConditionCollection(), dataPoint, colors);
                markerGlyph.setShape(new Rectangle2D.Double(point.getX() - MARKER_RADIUS, point.getY() - MARKER_RADIUS,
                        2 * MARKER_RADIUS, 2 * MARKER_RADIUS));
                dataPoint.setDrawImpl(markerGlyph);
                // The point's shape is the 6×6 marker square, which dealDataPointLabel then uses
                // to place the label.
                dataPoint.setShape(markerGlyph.getShape());
                dealDataPointLabel(dataPoint, resolution);
            }
            // closePath joins the last category back to the first.
            path.closePath();
            // A filled radar uses a half-transparent area; otherwise an outline gets the series
            // color from conditions, or the line defaults if no condition applies.
            if (isFilled) {
                ShapeGlyph area = new ShapeGlyph(path);
                area.dealCondition(getConditionCollection(), dataSeries, colors);
                area.setAlpha(FILL_ALPHA);
                dataSeries.setDrawImpl(area);
            } else {
                LineStyleInfo info = new LineStyleInfo();
                AttrColor color = (AttrColor) getConditionCollection().getDataSeriesCondition(AttrColor.class, dataSeries, colors);
                if (color != null) {
                    info.setAttrLineColor(color);
                }
                FoldLine foldLine = new FoldLine(path);
                foldLine.setLineStyleInfo(info);
                dataSeries.setDrawImpl(foldLine);
            }
        }
        // Runs after every series so overlaps between labels of different series are resolved too.
        dealLabelBoundsInOrder();
    }

    /**
     * 刻度的最大值: 数据的最大值向上取到它最高位的整数倍, 没有正值时为1.
     */
    private double niceMaxValue() {
        double max = 0;
        for (int seriesIndex = 0; seriesIndex < getSeriesSize(); seriesIndex++) {
            DataSeries dataSeries = getSeries(seriesIndex);
            for (int i = 0; i < dataSeries.getDataPointCount(); i++) {
                if (!dataSeries.getDataPoint(i).isValueIsNull()) {
                    max = Math.max(max, dataSeries.getDataPoint(i).getValue());
                }
            }
        }
        // Only null or non-positive data reach here; a scale of 1 keeps the divisor in getPoint
        // non-zero.
        if (max <= 0) {
            return 1;
        }
        // Example: a maximum of 37 gives unit 10 and scale 40; 0.23 gives unit 0.1 and a scale of
        // about 0.3.
        double unit = Math.pow(10, Math.floor(Math.log10(max)));
        return Math.ceil(max / unit) * unit;
    }

    /**
     * 网格, 轴线, 分类名和刻度值(绘图区坐标).
     */
    protected void drawAxisGlyphs(Graphics2D g2d, int resolution) {
        // No categories means no spokes or rings to draw.
        int categoryCount = getCategoryCount();
        if (categoryCount == 0) {
            return;
        }
        Graphics2D g = (Graphics2D) g2d.create();
        g.setColor(GRID_COLOR);
        for (int grid = 1; grid <= GRID_COUNT; grid++) {
            // Ring k sits at k fifths of maxValue.
            double value = maxValue * grid / GRID_COUNT;
            GeneralPath ring = new GeneralPath();
            for (int i = 0; i < categoryCount; i++) {
                Point2D point = getPoint(i, value);
                if (i == 0) {
                    ring.moveTo((float) point.getX(), (float) point.getY());
                } else {
                    ring.lineTo((float) point.getX(), (float) point.getY());
                }
            }
            ring.closePath();
            g.draw(ring);
        }
        for (int i = 0; i < categoryCount; i++) {
            // Spokes run from the centre to the outer ring.
            g.draw(new Line2D.Double(center, getPoint(i, maxValue)));
        }
        g.setColor(Color.DARK_GRAY);
        // Six labels, 0 through maxValue, along the upward spoke, offset 2 pixels to the right.
        for (int grid = 0; grid <= GRID_COUNT; grid++) {
            Point2D point = getPoint(0, maxValue * grid / GRID_COUNT);
            GraphHelper.drawString(g, formatValue(maxValue * grid / GRID_COUNT), point.getX() + 2, point.getY());
        }
        // Category names come from the first series; categoryCount > 0 means at least one series
        // exists.
        DataSeries first = getSeries(0);
        for (int i = 0; i < categoryCount; i++) {
            String name = first.getDataPoint(i).getCategoryName();
            // Names sit one ring step beyond the outer ring, centred horizontally and moved down
            // by half the font ascent to centre them vertically.
            Point2D point = getPoint(i, maxValue * (1 + 1.0 / GRID_COUNT));
            if (name != null) {
                double width = g.getFontMetrics().stringWidth(name);
                GraphHelper.drawString(g, name, point.getX() - width / 2, point.getY() + g.getFontMetrics().getAscent() / 2.0);
            }
        }
        g.dispose();
    }

    public String getPlotGlyphType() {
        return "RadarPlotGlyph";
    }

    public JSONObject toJSONObject(Repository repo) throws JSONException {
        JSONObject js = super.toJSONObject(repo);
        js.put("isFilled", isFilled);
        // The computed scale maximum is only meaningful after layout.
        js.put("maxValue", maxValue);
        return js;
    }

    public boolean equals(Object ob) {
        return ob instanceof RadarPlotGlyph && super.equals(ob) && ((RadarPlotGlyph) ob).isFilled == isFilled;
    }

    /**
     * 刻度值的文字: 整数不带小数点.
     */
    private static String formatValue(double value) {
        // Example: 40.0 prints as 40 and 2.5 as 2.5.
        return value == Math.rint(value) ? String.valueOf((long) value) : String.valueOf(value);
    }
}
