/*
 * Paints a stacked bar segment in the transparent look. It fills the segment with the inherited
 * paint color and then outlines it with the inherited stroke color and stroke. setTotalRect
 * overrides the parent's method, and a non-null total switches the outline from the two long sides
 * to three sides. The open side is chosen by orientation and axis direction. The caller's paint
 * and stroke are restored after drawing.
 */
package com.fr.chart.chartglyph;

import com.fr.chart.base.ChartUtils;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.Stroke;
import java.awt.geom.GeneralPath;
import java.awt.geom.Rectangle2D;

public class StackedBarTransparentChartStyle extends TransparentChart {

    private Rectangle2D rect = null;
    private Rectangle2D totalRect = null;
    private boolean isHorizontal = false;
    private boolean axisReversed;

    public StackedBarTransparentChartStyle(Color baseColor, Rectangle2D rect, boolean isHorizontal, boolean avoid, boolean axisReversed) {
        this.baseColor = baseColor;
        this.rect = rect;
        this.isHorizontal = isHorizontal;
        this.avoidOriginDraw = avoid;
        this.axisReversed = axisReversed;
    }

    @Override
    public void setTotalRect(Rectangle2D totalRect) {
        this.totalRect = totalRect;
    }

    /**
     * 绘制
     */
    public void paintStyle(Graphics g) {
        Graphics2D g2d = (Graphics2D) g;
        Paint oldPaint = g2d.getPaint();
        Stroke oldStroke = g2d.getStroke();
        // 填充矩形
        g2d.setPaint(getPaintColor());
        g2d.fill(rect);
        g2d.setPaint(getStrokeColor());
        g2d.setStroke(getBasicStroke());

        // The empty path is only a starting value: each of the branches below replaces it.
        GeneralPath linePath = new GeneralPath();
        if (isHorizontal) {
            if (totalRect == null) {
                linePath = ChartUtils.getBoundsTopAndBottom(rect);
            } else {
                // Reversed horizontal stacks leave the right side open and others the left;
                // vertical stacks leave the top open when reversed, and the bottom otherwise.
                if (axisReversed) {
                    linePath = ChartUtils.getBoundsWithoutRight(rect);
                } else {
                    linePath = ChartUtils.getBoundsWithoutLeft(rect);
                }
            }
        } else {
            if (totalRect == null) {
                linePath = ChartUtils.getBoundsLeftAndRight(rect);
            } else {
                if (axisReversed) {
                    linePath = ChartUtils.getBoundsWithoutTop(rect);
                } else {
                    linePath = ChartUtils.getBoundsWithoutBottom(rect);
                }
            }
        }
        g2d.draw(linePath);

        g2d.setPaint(oldPaint);
        g2d.setStroke(oldStroke);
    }
}
