/*
 * Derives fill, outline and stroke from baseColor, which subclasses set first. The fill keeps the
 * base RGB but forces alpha 128 of 255, overriding the base colour's own alpha, and each stroke
 * call builds a new BasicStroke 1.5 wide.
 */
package com.fr.chart.chartglyph;

import java.awt.BasicStroke;
import java.awt.Color;

/**
 * 透明风格: 半透明的填充加上不透明的基色轮廓.
 */
public abstract class TransparentChart extends ChartStyle {

    private static final int FILL_ALPHA = 128;
    private static final float STROKE_WIDTH = 1.5f;

    protected Color baseColor;

    /**
     * 填充色: 基色的半透明.
     */
    protected Color getPaintColor() {
        return new Color(baseColor.getRed(), baseColor.getGreen(), baseColor.getBlue(), FILL_ALPHA);
    }

    /**
     * 轮廓颜色: 基色.
     */
    protected Color getStrokeColor() {
        return baseColor;
    }

    protected BasicStroke getBasicStroke() {
        return new BasicStroke(STROKE_WIDTH);
    }
}
