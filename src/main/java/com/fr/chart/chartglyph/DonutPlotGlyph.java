/*
 * Base geometry for donut plots: each category is a ring from the inner radius outward, and each
 * series is a slice sized by its share of that category. initArcValues must run after the bounds
 * are set, because getArcInnerRadius, getActOuterRadius and the serialized centre and radius all
 * read the fields it fills. Subclasses use the protected fields and labelBounds for drawing.
 */
package com.fr.chart.chartglyph;

import com.fr.stable.web.Repository;
import org.json.JSONException;
import org.json.JSONObject;

import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.List;

/**
 * 圆环图: 每个分类是一个圆环(由内向外), 圆环中每个系列占一段, 角度按该系列值占这个分类的比例.
 * 所有的长度和中心点都是绘图区坐标.
 */
public abstract class DonutPlotGlyph extends PlotGlyph {
    private static final long serialVersionUID = -1650262347373578520L;

    /** 圆环外半径占绘图区短边一半的比例, 其余留给标签 */
    private static final double RADIUS_PERCENT = 0.8;

    /** 内半径占外半径的比例 */
    protected double innerRadiusPercent = 0.5;
    /** 相邻圆环间隔占一个圆环宽度的比例 */
    protected double categoryGap = 0.1;
    /** 一个圆环中系列间隔总和占整圈的比例 */
    protected double seriesGap = 0;

    /**
     * Relative to the plot bounds, not the page: initArcValues sets it to half the width and half
     * the height.
     */
    protected Point2D centerPoint = new Point2D.Double();
    protected double radius;
    protected double innerRadius;
    protected double outerArcRadius;
    protected double arcWidth;
    protected List<Rectangle2D> labelBounds = new ArrayList<Rectangle2D>();

    public void setInnerRadiusPercent(double innerRadiusPercent) {
        this.innerRadiusPercent = innerRadiusPercent;
    }

    public double getInnerRadiusPercent() {
        return innerRadiusPercent;
    }

    public void setCategoryGap(double categoryGap) {
        this.categoryGap = categoryGap;
    }

    public double getCategoryGap() {
        return categoryGap;
    }

    public void setSeriesGap(double seriesGap) {
        this.seriesGap = seriesGap;
    }

    public double getSeriesGap() {
        return seriesGap;
    }

    /**
     * 由绘图区大小算出中心, 内外半径和每个圆环的宽度.
     */
    protected void initArcValues() {
        Rectangle2D bounds = getBounds();
        double width = bounds == null ? 0 : bounds.getWidth();
        double height = bounds == null ? 0 : bounds.getHeight();
        centerPoint = new Point2D.Double(width / 2, height / 2);
        // For example, a 400 by 300 plot gives radius 120, an inner radius of 60 at the default
        // ratio, and rings 20 wide when there are 3 categories.
        radius = Math.min(width, height) / 2 * RADIUS_PERCENT;
        outerArcRadius = radius;
        innerRadius = radius * innerRadiusPercent;
        // The divisor is at least 1, so zero categories give one full-width ring instead of a
        // division by zero.
        arcWidth = (radius - innerRadius) / Math.max(1, getCategoryCount());
    }

    /**
     * 第seriesIndex个系列的值占第categoryIndex个分类各系列绝对值之和的比例, 空值为0.
     */
    public double getPercent(int seriesIndex, int categoryIndex) {
        double sum = 0;
        double value = 0;
        for (int i = 0; i < getSeriesSize(); i++) {
            DataPoint point = getSeries(i).getDataPoint(categoryIndex);
            // Absolute values are used so that negatives still take a positive share.
            double v = point.isValueIsNull() ? 0 : Math.abs(point.getValue());
            sum += v;
            if (i == seriesIndex) {
                value = v;
            }
        }
        // A category that is all null or all zero gives 0 for every series instead of NaN.
        return sum == 0 ? 0 : value / sum;
    }

    /**
     * 第categoryIndex个圆环去掉一半间隔后的内半径.
     */
    public double getArcInnerRadius(int categoryIndex) {
        // Half the gap is taken from each side of a ring. For example, inner radius 60, width 20,
        // gap 0.1 and index 1 give 81 here and 99 as the outer radius.
        return innerRadius + arcWidth * categoryIndex + arcWidth * categoryGap / 2;
    }

    /**
     * 第categoryIndex个圆环去掉一半间隔后的外半径.
     */
    public double getActOuterRadius(int categoryIndex) {
        return innerRadius + arcWidth * (categoryIndex + 1) - arcWidth * categoryGap / 2;
    }

    public JSONObject toJSONObject(Repository repo) throws JSONException {
        JSONObject js = super.toJSONObject(repo);
        js.put("innerRadiusPercent", innerRadiusPercent);
        js.put("categoryGap", categoryGap);
        js.put("seriesGap", seriesGap);
        js.put("centerX", centerPoint.getX());
        js.put("centerY", centerPoint.getY());
        js.put("radius", radius);
        return js;
    }

    public boolean equals(Object ob) {
        return ob instanceof DonutPlotGlyph && super.equals(ob)
                && ((DonutPlotGlyph) ob).innerRadiusPercent == innerRadiusPercent
                && ((DonutPlotGlyph) ob).categoryGap == categoryGap
                && ((DonutPlotGlyph) ob).seriesGap == seriesGap;
    }

    public Object clone() throws CloneNotSupportedException {
        DonutPlotGlyph cloned = (DonutPlotGlyph) super.clone();
        // The centre point and label list are copied so that layout on the clone does not move the
        // original's; the rectangles inside the list are still shared.
        cloned.centerPoint = (Point2D) centerPoint.clone();
        cloned.labelBounds = new ArrayList<Rectangle2D>(labelBounds);
        return cloned;
    }
}
