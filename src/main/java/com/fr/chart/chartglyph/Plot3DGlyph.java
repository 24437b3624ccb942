/*
 * The same 3D settings for plot glyphs; the series gap can be set here but not read back.
 */
package com.fr.chart.chartglyph;

/**
 * 3D绘图区图形的共同接口: 投影, 深度(-1表示按投影计算), 系列间隔.
 */
public interface Plot3DGlyph {

    public void setProjection(Projection projection);

    public Projection getProjection();

    public void setDeep(int deep);

    public int getDeep();

    public void setSeriesIntervalPercent(double seriesIntervalPercent);
}
