/*
 * Lays out a flat bar chart. It places the category, value and second axes according to whether
 * bars run horizontally, then turns every non-null data point into a rectangle glyph with its
 * fill, an optional plot style and a label. The rectangles come from getBarShape, which receives
 * the axes inside a BarDataWithAxisGlyph. The label overrides choose a label box around each
 * vertical or horizontal bar, and the remaining positions use
 * getDataPointLabelBoundsWithPosition4Line.
 */
package com.fr.chart.chartglyph;

import com.fr.base.background.ColorBackground;
import com.fr.stable.web.Repository;
import org.json.JSONException;
import org.json.JSONObject;

import java.awt.Color;
import java.awt.geom.Dimension2D;
import java.awt.geom.Rectangle2D;

/**
 * 平面柱形(条形)图.
 */
public class Bar2DPlotGlyph extends BarPlotGlyph {
    private static final long serialVersionUID = -1230651826413407963L;

    /**
     * Pixel gap between a bar edge and its label.
     */
    private static final int LABEL_GAP = 2;

    public Bar2DPlotGlyph() {
    }

    /**
     * 横向时分类轴在左, 数值轴在下.
     */
    public void layoutAxisGlyph(int resolution) {
        // Positions are set before the inherited layout runs, so it sees the final sides.
        // setPosition also stops setAxisType from changing them later.
        arrangeAxisPosition(this);
        super.layoutAxisGlyph(resolution);
    }

    /**
     * Shared with Bar3DPlotGlyph. Horizontal bars put categories on the left, values at the bottom
     * and the second value axis on top; vertical bars use bottom, left and right. Missing axes are
     * skipped.
     */
    static void arrangeAxisPosition(BarPlotGlyph glyph) {
        if (glyph.getxAxisGlyph() != null) {
            glyph.getxAxisGlyph().setPosition(glyph.isHorizontal() ? AxisGlyph.AXIS_LEFT : AxisGlyph.AXIS_BOTTOM);
        }
        if (glyph.getyAxisGlyph() != null) {
            glyph.getyAxisGlyph().setPosition(glyph.isHorizontal() ? AxisGlyph.AXIS_BOTTOM : AxisGlyph.AXIS_LEFT);
        }
        if (glyph.getSecondAxisGlyph() != null) {
            glyph.getSecondAxisGlyph().setPosition(glyph.isHorizontal() ? AxisGlyph.AXIS_TOP : AxisGlyph.AXIS_RIGHT);
        }
    }

    /**
     * 每个系列每个分类一根柱子; 堆积时同一分类只占一根柱子的位置.
     */
    public void layoutDataSeriesGlyph(int resolution) {
        int seriesSize = getSeriesSize();
        // Stacked series share one slot per category; otherwise each series gets its own slot, so
        // three series give three slots and series 2 uses slot 2. The max(1, …) keeps the slot
        // count positive.
        int barNumber = isStacked() ? 1 : Math.max(1, seriesSize);
        Color[] colors = createColors4Series();
        for (int seriesIndex = 0; seriesIndex < seriesSize; seriesIndex++) {
            DataSeries dataSeries = getSeries(seriesIndex);
            BarDataWithAxisGlyph data = new BarDataWithAxisGlyph(barNumber, isStacked() ? 0 : seriesIndex,
                    getxAxisGlyph(), getSeriesAxisGlyph(seriesIndex));
            for (int categoryIndex = 0; categoryIndex < dataSeries.getDataPointCount(); categoryIndex++) {
                DataPoint dataPoint = dataSeries.getDataPoint(categoryIndex);
                // Null values get no shape or draw object, which leaves a gap in the chart.
                if (dataPoint.isValueIsNull()) {
                    continue;
                }
                Rectangle2D rect = getBarShape(dataSeries, this, categoryIndex, data);
                ShapeGlyph shapeGlyph = new ShapeGlyph(rect);
                // dealCondition sets the fill from the conditions or the series colours, and
                // dealBarStyle then reads that fill.
                shapeGlyph.dealCondition(getConditionCollection(), dataPoint, colors);
                dataPoint.setDrawImpl(shapeGlyph);
                dataPoint.setShape(rect);
                dealBarStyle(dataPoint, shapeGlyph, rect);
                dealDataPointLabel(dataPoint, resolution);
            }
        }
        // Runs once, after the labels of every series have been created.
        dealLabelBoundsInOrder();
    }

    private void dealBarStyle(DataPoint dataPoint, ShapeGlyph shapeGlyph, Rectangle2D rect) {
        // Styles are built from a plain colour, so any other kind of fill gets no extra style.
        if (!(shapeGlyph.getBackground() instanceof ColorBackground)) {
            return;
        }
        Color color = ((ColorBackground) shapeGlyph.getBackground()).getColor();
        boolean reversed = getyAxisGlyph() != null && getyAxisGlyph().hasAxisReversed();
        ChartStyle style = null;
        // Each listed plotStyle value picks a style class and is told whether the value axis is
        // reversed. Any other value leaves the point's style as it was.
        if (plotStyle == 1) {
            style = new StackedBar3DStyle(color, rect, isHorizontal(), true, reversed);
        } else if (plotStyle == 2) {
            style = new StackedBarHighLightStyle(color, rect, isHorizontal(), true, reversed);
        } else if (plotStyle == 4) {
            style = new StackedBarTopDownShadeStyle(color, rect, isHorizontal(), true, reversed);
        } else if (plotStyle == 5) {
            style = new StackedBarTransparentChartStyle(color, rect, isHorizontal(), true, reversed);
        }
        if (style != null) {
            dataPoint.setDataPointStyle(style);
        }
    }

    /**
     * 竖直的柱子: 上(默认, 柱顶之上), 中心, 下(柱底之内), 左右按点的规则.
     */
    protected Rectangle2D getLabelBoundsInVertical(Dimension2D labelPreDim, Rectangle2D dataPointRect, int position) {
        double w = labelPreDim.getWidth();
        double h = labelPreDim.getHeight();
        // The label is centred on the bar horizontally: a 20-wide label over a bar at x 100 with
        // width 30 starts at 115 − 10 = 105.
        double x = dataPointRect.getCenterX() - w / 2;
        switch (position) {
            case LABEL_CENTER:
                return new Rectangle2D.Double(x, dataPointRect.getCenterY() - h / 2, w, h);
            case LABEL_BOTTOM:
                // Bottom places the label inside the bar, with its lower edge LABEL_GAP above the
                // bar's base.
                return new Rectangle2D.Double(x, dataPointRect.getMaxY() - h - LABEL_GAP, w, h);
            case LABEL_LEFT:
            case LABEL_RIGHT:
                return getDataPointLabelBoundsWithPosition4Line(labelPreDim, dataPointRect, position);
            default:
                // Default: above the bar top, with LABEL_GAP clearance.
                return new Rectangle2D.Double(x, dataPointRect.getY() - h - LABEL_GAP, w, h);
        }
    }

    /**
     * 横向的柱子: 右(默认, 柱端之外), 中心, 左(柱底之内), 上下按点的规则.
     */
    protected Rectangle2D getLabelBoundsInHorizontal(Dimension2D labelPreDim, Rectangle2D dataPointRect, int position) {
        double w = labelPreDim.getWidth();
        double h = labelPreDim.getHeight();
        double y = dataPointRect.getCenterY() - h / 2;
        switch (position) {
            case LABEL_CENTER:
                return new Rectangle2D.Double(dataPointRect.getCenterX() - w / 2, y, w, h);
            case LABEL_LEFT:
                // Left places the label inside the bar, LABEL_GAP to the right of its starting
                // edge.
                return new Rectangle2D.Double(dataPointRect.getX() + LABEL_GAP, y, w, h);
            case LABEL_TOP:
            case LABEL_BOTTOM:
                return getDataPointLabelBoundsWithPosition4Line(labelPreDim, dataPointRect, position);
            default:
                // Default: just past the bar's right end.
                return new Rectangle2D.Double(dataPointRect.getMaxX() + LABEL_GAP, y, w, h);
        }
    }

    public String getPlotGlyphType() {
        return "Bar2DPlotGlyph";
    }

    public boolean equals(Object ob) {
        // Adds no fields, so equality is the superclass check plus the type test.
        return ob instanceof Bar2DPlotGlyph && super.equals(ob);
    }

    public JSONObject toJSONObject(Repository repo) throws JSONException {
        return super.toJSONObject(repo);
    }
}
