/*
 * Abstract chart style that keeps a protected base color for subclasses.
 */
package com.fr.chart.chartglyph;

import java.awt.Color;

/**
 * 高光风格: 以系列颜色为基色, 叠加白色高光.
 */
public abstract class HighLightChart extends ChartStyle {

    protected Color baseColor;
}
