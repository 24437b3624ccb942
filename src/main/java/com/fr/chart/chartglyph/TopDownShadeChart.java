/*
 * Gives subclasses gradient and outline colours derived from one baseColor, which must be set
 * before any getter runs. Each call computes a new Color, and the outline uses Color.darker.
 */
package com.fr.chart.chartglyph;

import com.fr.chart.base.ChartUtils;

import java.awt.Color;

/**
 * 上下渐变风格: 从基色较亮的颜色渐变到较暗的颜色, 轮廓用较暗的颜色.
 */
public abstract class TopDownShadeChart extends ChartStyle {

    private static final float SHADE_ALPHA = 0.35f;

    protected Color baseColor;

    /**
     * 渐变起始(较亮)颜色.
     */
    protected Color getStartColor() {
        return ChartUtils.getShadeStartColor(baseColor, SHADE_ALPHA);
    }

    /**
     * 渐变结束(较暗)颜色.
     */
    protected Color getEndColor() {
        return ChartUtils.getShadeEndColor(baseColor, SHADE_ALPHA);
    }

    /**
     * 轮廓线颜色.
     */
    protected Color getLineColor() {
        return baseColor.darker();
    }
}
