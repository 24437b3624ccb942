/*
 * Lays out a range chart on the x axis of its rectangular plot: layoutDataSeriesGlyph gives every
 * series one horizontal row and turns each non-null point into a bar from the previous value to
 * its own. The axis must already be laid out, since positions come from its getPointInBounds;
 * labels are then placed and separated through the inherited label methods.
 */
package com.fr.chart.chartglyph;

import com.fr.stable.web.Repository;
import org.json.JSONException;
import org.json.JSONObject;

import java.awt.Color;
import java.awt.geom.Rectangle2D;

/**
 * 范围图: 横向的数值轴上, 每个系列占一行, 系列中的数据点依次首尾相接, 各占一段(从前一个点的值到本点的值).
 */
public class RangePlotGlyph extends RectanglePlotGlyph {
    private static final long serialVersionUID = 5219372097627549180L;

    /** 每行中条带占行高的比例 */
    private double seriesWidth = 0.5;

    public void setSeriesWidth(double seriesWidth) {
        this.seriesWidth = seriesWidth;
    }

    public double getSeriesWidth() {
        return seriesWidth;
    }

    public void setRangeAxisGlyph(RangeAxisGlyph rangeAxisGlyph) {
        // The range axis lives in the x slot, so the inherited layout and drawing treat it as the
        // horizontal axis.
        setxAxisGlyph(rangeAxisGlyph);
    }

    public RangeAxisGlyph getRangeAxisGlyph() {
        // The cast assumes the x slot was filled through setRangeAxisGlyph.
        return (RangeAxisGlyph) getxAxisGlyph();
    }

    public void layoutDataSeriesGlyph(int resolution) {
        AxisGlyph axis = getxAxisGlyph();
        Rectangle2D bounds = getBounds();
        // Nothing is laid out without an axis, bounds or series; the row height below divides by
        // the series count.
        if (axis == null || bounds == null || getSeriesSize() == 0) {
            return;
        }
        double rowHeight = bounds.getHeight() / getSeriesSize();
        // seriesWidth is clamped to 0..1. Example: height 200 with 4 series gives rows of 50 and
        // bars of 25, so series 1 starts at y 62.5.
        double barHeight = rowHeight * Math.max(0, Math.min(1, seriesWidth));
        Color[] colors = createColors4Series();
        for (int s = 0; s < getSeriesSize(); s++) {
            DataSeries series = getSeries(s);
            double y = rowHeight * s + (rowHeight - barHeight) / 2;
            // Each value is a place on the value axis (the axis spans the values, not their sums):
            // a range runs from the previous value of the series to this one.
            double previous = 0;
            for (int c = 0; c < series.getDataPointCount(); c++) {
                DataPoint point = series.getDataPoint(c);
                // Null points are skipped without updating previous, so the next bar starts at the
                // last non-null value.
                if (point.isValueIsNull()) {
                    continue;
                }
                double x1 = axis.getPointInBounds(previous).getX();
                previous = point.getValue();
                double x2 = axis.getPointInBounds(previous).getX();
                // min and abs keep the width positive when a value is lower than the one before.
                // Example: values 3 then 7 give bars 0–3 and 3–7.
                Rectangle2D rect = new Rectangle2D.Double(Math.min(x1, x2), y, Math.abs(x2 - x1), barHeight);
                ShapeGlyph glyph = new ShapeGlyph(rect);
                glyph.dealCondition(getConditionCollection(), point, colors);
                point.setDrawImpl(glyph);
                point.setShape(rect);
                dealDataPointLabel(point, resolution);
            }
        }
        dealLabelBoundsInOrder();
    }

    public String getPlotGlyphType() {
        return "RangePlotGlyph";
    }

    public JSONObject toJSONObject(Repository repo) throws JSONException {
        JSONObject js = super.toJSONObject(repo);
        js.put("seriesWidth", seriesWidth);
        return js;
    }

    public boolean equals(Object ob) {
        return ob instanceof RangePlotGlyph && super.equals(ob) && ((RangePlotGlyph) ob).seriesWidth == seriesWidth;
    }
}
