/*
 * Chart style base for flat 3D looks, holding one shared color.
 */
package com.fr.chart.chartglyph;

import java.awt.Color;

/**
 * 平面3D风格: 用系列颜色和它的明暗变化画出立体感.
 */
public abstract class Plane3DChart extends ChartStyle {

    protected Color color;
}
