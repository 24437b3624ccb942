/*
 * Settings of a 3D plot: projection, depth and series gap as a percentage, each with getter and
 * setter.
 */
package com.fr.chart.chartglyph;

/**
 * 3D绘图区(属性)的共同接口: 投影, 深度, 系列间隔.
 */
public interface Plot3D {

    public void setProjection(Projection projection);

    public Projection getProjection();

    public void setDeep(int deep);

    public int getDeep();

    public void setSeriesIntervalPercent(double seriesIntervalPercent);

    public double getSeriesIntervalPercent();
}
