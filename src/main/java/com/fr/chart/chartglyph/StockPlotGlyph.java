/*
 * Lays out candlestick charts. layoutDataSeriesGlyph walks the categories and reads the open,
 * high, low, close and volume series by fixed index. It turns their values into coordinates
 * through the x, y and second axes, then attaches a CandleGlyph or a translucent ShapeGlyph to the
 * data points as their drawing. getDrawSequence then orders the series so the volume bars are
 * painted before the candles. Layout does nothing until both the x and y axes are set, and the up
 * and down colours are read only during layout.
 */
package com.fr.chart.chartglyph;

import com.fr.stable.web.Repository;
import org.json.JSONException;
import org.json.JSONObject;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.geom.GeneralPath;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

/**
 * 股价图: 系列依次为开盘, 最高, 最低, 收盘, 成交量. 每个分类画一根K线(最高最低的细线加开盘收盘的方块,
 * 收盘高于开盘为空心), 成交量画在第二轴上的柱子.
 */
public class StockPlotGlyph extends RectanglePlotGlyph {
    private static final long serialVersionUID = -7360281484290391342L;

    /**
     * Series positions; point returns null for an index at or past the series count, so a chart
     * with four series simply has no volume bars.
     */
    private static final int OPEN = 0;
    private static final int HIGH = 1;
    private static final int LOW = 2;
    private static final int CLOSE = 3;
    private static final int VOLUME = 4;
    /**
     * Bodies and volume bars take this fraction of the category width: with a unit length of 40
     * they are 20 wide and start 10 left of the category centre.
     */
    private static final double BOX_PERCENT = 0.5;

    private Color upColor = new Color(216, 59, 49);
    private Color downColor = new Color(56, 159, 76);
    private Color volumeColor = new Color(150, 150, 200);

    public void setUpColor(Color upColor) {
        this.upColor = upColor;
    }

    public void setDownColor(Color downColor) {
        this.downColor = downColor;
    }

    /**
     * Returns null both for a series that does not exist and for a value flagged null, so callers
     * treat absent series and empty cells alike.
     */
    private DataPoint point(int series, int category) {
        if (series >= getSeriesSize()) {
            return null;
        }
        DataPoint p = getSeries(series).getDataPoint(category);
        return p.isValueIsNull() ? null : p;
    }

    public void layoutDataSeriesGlyph(int resolution) {
        AxisGlyph xAxis = getxAxisGlyph();
        AxisGlyph yAxis = getyAxisGlyph();
        if (xAxis == null || yAxis == null) {
            return;
        }
        double unit = xAxis.getUnitLen();
        for (int c = 0; c < getCategoryCount(); c++) {
            // Adding 0.5 to the tick index puts the candle in the middle of the category slot
            // rather than on its edge.
            double centerX = xAxis.getPointInBounds(xAxis.getTickIndex4Value(c) + 0.5).getX();
            DataPoint open = point(OPEN, c);
            DataPoint high = point(HIGH, c);
            DataPoint low = point(LOW, c);
            DataPoint close = point(CLOSE, c);
            // A candle needs both open and close; without them the category gets no candle, though
            // its volume bar below is still laid out.
            if (open != null && close != null) {
                double y1 = yAxis.getPointInBounds(open.getValue()).getY();
                double y2 = yAxis.getPointInBounds(close.getValue()).getY();
                // A missing high or low collapses that end of the wick onto the body edge, the
                // smaller y for the top and the larger for the bottom.
                double hiY = high == null ? Math.min(y1, y2) : yAxis.getPointInBounds(high.getValue()).getY();
                double loY = low == null ? Math.max(y1, y2) : yAxis.getPointInBounds(low.getValue()).getY();
                // The body height is at least 1, so an equal open and close still shows: y1 = y2 =
                // 120 gives a box at y 120 with height 1.
                Rectangle2D box = new Rectangle2D.Double(centerX - unit * BOX_PERCENT / 2, Math.min(y1, y2),
                        unit * BOX_PERCENT, Math.max(1, Math.abs(y2 - y1)));
                // An unchanged close counts as up, so it gets the up colour and a hollow body.
                boolean up = close.getValue() >= open.getValue();
                CandleGlyph candle = new CandleGlyph(new Line2D.Double(centerX, hiY, centerX, loY), box, up ? upColor : downColor, up);
                // Only the open point carries the candle drawing, so each candle is painted once;
                // open and close share the box as their shape.
                open.setDrawImpl(candle);
                open.setShape(box);
                close.setShape(box);
                if (high != null) {
                    // High and low get 4 by 4 squares centred on the wick ends.
                    high.setShape(new Rectangle2D.Double(centerX - 2, hiY - 2, 4, 4));
                }
                if (low != null) {
                    low.setShape(new Rectangle2D.Double(centerX - 2, loY - 2, 4, 4));
                }
            }
            DataPoint volume = point(VOLUME, c);
            AxisGlyph volumeAxis = getSecondAxisGlyph();
            if (volume != null && volumeAxis != null) {
                Point2D top = volumeAxis.getPointInBounds(volume.getValue());
                // The bar runs from where the second axis crosses the plot to the volume value;
                // min and abs keep it valid whichever of the two lies higher.
                Point2D base = volumeAxis.getPointInBounds(volumeAxis.getCrossValueInPlot());
                Rectangle2D bar = new Rectangle2D.Double(centerX - unit * BOX_PERCENT / 2, Math.min(top.getY(), base.getY()),
                        unit * BOX_PERCENT, Math.abs(top.getY() - base.getY()));
                ShapeGlyph glyph = new ShapeGlyph(bar);
                glyph.setBackground(com.fr.base.background.ColorBackground.getInstance(volumeColor));
                // At 0.6 alpha, whatever was painted under the bars shows through.
                glyph.setAlpha(0.6f);
                volume.setDrawImpl(glyph);
                volume.setShape(bar);
            }
        }
    }

    /**
     * 成交量在最下面, K线在上面.
     */
    public int[] getDrawSequence() {
        // With five series the order is 4, 0, 1, 2, 3; with six it is 4, 0, 1, 2, 3, 5; with four
        // or fewer there is no volume series and the order is plain index order.
        int size = getSeriesSize();
        int[] seq = new int[size];
        int index = 0;
        if (size > VOLUME) {
            seq[index++] = VOLUME;
        }
        // The index bound stops the loop once every slot is filled, so the volume index is never
        // written twice.
        for (int i = 0; i < size && index < size; i++) {
            if (i != VOLUME) {
                seq[index++] = i;
            }
        }
        return seq;
    }

    public String getPlotGlyphType() {
        return "StockPlotGlyph";
    }

    public JSONObject toJSONObject(Repository repo) throws JSONException {
        return super.toJSONObject(repo);
    }

    public boolean equals(Object ob) {
        return ob instanceof StockPlotGlyph && super.equals(ob);
    }

    /**
     * 一根K线.
     */
    private static class CandleGlyph extends SpecialGlyph {
        private static final long serialVersionUID = -2283787006522862021L;

        /**
         * The wick runs from high to low at the category centre; hollow is true for up candles.
         */
        private Line2D wick;
        private Rectangle2D box;
        private Color color;
        private boolean hollow;

        CandleGlyph(Line2D wick, Rectangle2D box, Color color, boolean hollow) {
            this.wick = wick;
            this.box = box;
            this.color = color;
            this.hollow = hollow;
        }

        public void draw(Graphics g, int resolution) {
            Graphics2D g2d = (Graphics2D) g;
            g2d.setPaint(color);
            // The wick goes down first so the body covers the part that lies inside it.
            g2d.draw(wick);
            if (hollow) {
                // A hollow body is filled white, hiding the wick inside it, then outlined in the
                // candle colour.
                g2d.setPaint(Color.WHITE);
                g2d.fill(box);
                g2d.setPaint(color);
                g2d.draw(box);
            } else {
                g2d.fill(box);
            }
        }

        public Shape getShape() {
            // Body and wick are appended without being connected, so the shape keeps them as
            // separate outlines.
            GeneralPath path = new GeneralPath(box);
            path.append(wick, false);
            return path;
        }
    }
}
