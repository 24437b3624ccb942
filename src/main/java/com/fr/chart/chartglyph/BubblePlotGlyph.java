/*
 * Lays out a bubble chart by mapping each point's x value through the x axis and its value through
 * the y axis. It sizes a Bubble relative to the largest size value, attaches the Bubble to the
 * point, colours it from the condition styles and places its label. Three settings drive sizing
 * and filtering: maximum diameter, width-or-area scaling and whether negative sizes are shown.
 * equals compares these settings and toJSONObject writes them. Label positions are settled only
 * after every bubble is placed.
 */
package com.fr.chart.chartglyph;

import com.fr.chart.base.AttrColor;
import org.json.JSONException;
import org.json.JSONObject;
import com.fr.stable.web.Repository;

import java.awt.Color;
import java.awt.geom.Dimension2D;
import java.awt.geom.Rectangle2D;

/**
 * 气泡图的绘图对象.
 */
public class BubblePlotGlyph extends RectanglePlotGlyph {

    private static final long serialVersionUID = 1884959072935648888L;

    private double maxBubblePixel = 30;// 表示尺寸为最大值时的在气泡分别在宽度和面积方向的像素大小.
    /**
     * A value of 8 makes getRadius scale the diameter linearly with the size value; any other
     * value scales the area instead.
     */
    private int seriesEqualsBubbleInWidthOrArea = 8;
    /**
     * When true, negative sizes are drawn gray at their absolute size and count by absolute value
     * toward the maximum. When false, negative sizes are skipped.
     */
    private boolean isShowNegativeBubble = true;

    /**
     * 设置最大气泡直径.
     *
     * @param maxBubblePixel 直径
     */
    public void setMaxBubblePixel(double maxBubblePixel) {
        this.maxBubblePixel = maxBubblePixel;
    }

    /**
     * 设置是否显示负值气泡.
     *
     * @param isShow 是否显示
     */
    public void setShowNegativeBubble(boolean isShow) {
        this.isShowNegativeBubble = isShow;
    }

    /**
     * 设置关联的气泡尺寸类型.
     *
     * @param seriesValueEqualsBubbleType 类型
     */
    public void setSeriesEqualsBubbleType(int seriesValueEqualsBubbleType) {
        this.seriesEqualsBubbleInWidthOrArea = seriesValueEqualsBubbleType;
    }

    /**
     * 布局数据系列.
     */
    public void layoutDataSeriesGlyph(int resolution) {
        for (int i = 0; i < this.getSeriesSize(); i++) {
            DataSeries series = this.getSeries(i);
            for (int j = 0; j < series.getDataPointCount(); j++) {
                DataPoint4Bubble dp = (DataPoint4Bubble) series.getDataPoint(j);
                // 点的值为空, 或者尺寸值小于0且不显示负值气泡时, 不显示气泡.
                if (dp.isValueIsNull() || (dp.getSizeValue() < 0 && (!isShowNegativeBubble))) {
                    continue;
                }
                // Points skipped above get no Bubble attached.
                dealWithEveryDataPoint(dp, resolution);
            }
        }

        // 所有气泡布置完后再统一处理标签位置
        dealLabelBoundsInOrder();
    }

    private void dealWithEveryDataPoint(DataPoint4Bubble dp, int resolution) {
        double size = dp.getSizeValue();
        double centerX = this.getxAxisGlyph().getPoint2D(dp.getX()).getX();
        double centerY = getStartY(dp);
        // getMaxSize rescans every point of every series on each call.
        double radius = this.getRadius(size, this.getMaxSize());
        // getRadius yields a diameter, since maxBubblePixel is the largest diameter, so it is
        // halved here.
        Bubble b = new Bubble(centerX, centerY, radius / 2d);
        dp.setDrawImpl(b);

        getConditionCollection().changeStyleConditionWithInfo(
                b.getColorInfo(), dp, createColors4Series());

        // Runs after the condition styles, so the gray replaces any conditional colour on a
        // negative bubble.
        if (isShowNegativeBubble && size < 0) {
            b.getColorInfo().setSeriesAttrColor(new AttrColor(Color.GRAY));
        }


        // 如果有标签则布置标签
        dealDataPointLabel(dp, resolution);
    }

    /**
     * Example: axis bounds y 40 and a mapped y of 100 give 140. With no y axis the result is 0,
     * and with no axis bounds the mapped y is used as is.
     */
    protected double getStartY(DataPoint dp) {
        AxisGlyph yAxis = this.getyAxisGlyph();
        if (yAxis == null) {
            return 0;
        }
        if (yAxis.getBounds() == null) {
            return yAxis.getPoint2D(dp.getValue()).getY();
        }
        return yAxis.getBounds().getY() + yAxis.getPoint2D(dp.getValue()).getY();
    }

    /**
     * 按标签位置计算数据点标签的边界
     *
     * @return 标签的边界矩形
     */
    protected Rectangle2D getDataPointLabelBoundsWithPosition(Dimension2D labelPreDim, Rectangle2D ddbo, int pos) {
        // The label is centred horizontally on the bubble box. Example: a box (100, 50, 40, 40)
        // and a 30 by 12 label give x 105. Position 6 puts y at 50 - 12 - 3 = 35, and any other
        // position centres it at 64.
        double rectX = ddbo.getX() + ddbo.getWidth() / 2 - labelPreDim.getWidth() / 2;
        double bubbleGap4Label = 3;//Bubble 气泡与 气泡标签 的 gap.
        double rectY;

        if (pos == 6) {//文字在气泡外
            rectY = ddbo.getY() - labelPreDim.getHeight() - bubbleGap4Label;
        } else {//居中
            rectY = ddbo.getY() + ddbo.getHeight() / 2 - labelPreDim.getHeight() / 2;
        }

        return new Rectangle2D.Double(rectX, rectY, labelPreDim.getWidth(), labelPreDim.getHeight());
    }

    /**
     * Starts at 0 and includes every point of each non-null series, even the points layout skips.
     * With negatives hidden, all-negative data leaves 0, so getRadius returns 0.
     */
    private double getMaxSize() {
        double maxsize = 0;
        for (int i = 0; i < this.getSeriesSize(); i++) {
            DataSeries ds = this.getSeries(i);
            for (int j = 0; ds != null && j < ds.getDataPointCount(); j++) {
                DataPoint4Bubble dp = (DataPoint4Bubble) ds.getDataPoint(j);
                double value = dp.getSizeValue();
                if (isShowNegativeBubble) {
                    maxsize = Math.max(maxsize, Math.abs(value));
                } else {
                    maxsize = Math.max(maxsize, value);
                }
            }
        }
        return maxsize;
    }

    /**
     * Example with maxBubblePixel 30, a maximum of 100 and a value of 25: linear mode gives 7.5.
     * Area mode gives sqrt(900 × 0.25) = 15, so the bubble's area, not its width, is a quarter of
     * the largest. A zero or negative maximum yields 0, which Bubble.draw skips as too small.
     */
    private double getRadius(double value, double maxSize) {
        if (maxSize <= 0) {
            return 0;
        }
        double radius = 0;
        if (seriesEqualsBubbleInWidthOrArea == 8) {
            radius = maxBubblePixel * Math.abs(value) / maxSize;
        } else {
            radius = Math.sqrt(maxBubblePixel * maxBubblePixel * Math.abs(value) / maxSize);
        }
        return radius;
    }

    /**
     * BubblePlotGlyph比较.
     *
     * @return 如果相等 则返回true
     */
    public boolean equals(Object ob) {
        return ob instanceof BubblePlotGlyph
                && super.equals(ob)
                && ((BubblePlotGlyph) ob).maxBubblePixel == this.maxBubblePixel
                && ((BubblePlotGlyph) ob).isShowNegativeBubble == this.isShowNegativeBubble
                && ((BubblePlotGlyph) ob).seriesEqualsBubbleInWidthOrArea == this.seriesEqualsBubbleInWidthOrArea;
    }

    public Object clone() throws CloneNotSupportedException {
        BubblePlotGlyph dbpg = (BubblePlotGlyph) super.clone();
        return dbpg;
    }

    public JSONObject toJSONObject(Repository repo) throws JSONException {

        // Adds the three sizing settings to the superclass JSON under their field names.
        JSONObject js = super.toJSONObject(repo);

        js.put("maxBubblePixel", maxBubblePixel);
        js.put("seriesEqualsBubbleInWidthOrArea", seriesEqualsBubbleInWidthOrArea);
        js.put("isShowNegativeBubble", isShowNegativeBubble);

        return js;
    }

    public String getPlotGlyphType() {
        return "BubblePlotGlyph";
    }
}
