/*
 * Two-dimensional donut plot: createPlotGlyph builds a Donut2DPlotGlyph and fills it through the
 * inherited install4PlotGlyph. It also holds a line width, default 3, and a line color, default
 * white, which the shown code only stores and returns.
 */
package com.fr.chart.chartattr;

import com.fr.base.chartdata.ChartData;
import com.fr.chart.chartglyph.Donut2DPlotGlyph;
import com.fr.chart.chartglyph.PlotGlyph;

import java.awt.Color;

/*
环形2D图
*/
public class Donut2DPlot extends DonutPlot {

    private static final long serialVersionUID = -2526730309422273387L;

    /**
     * The line width lives in the field named style, which setLineWidth and getLineWidth read and
     * write.
     */
    int style = 3;
    Color color = Color.WHITE;

    /**
     * 创建PlotGlyph
     * @param chartData 图表数据
     * @return PlotGlyph
     */
    public PlotGlyph createPlotGlyph(ChartData chartData) {
         Donut2DPlotGlyph plotGlyph = new Donut2DPlotGlyph();

        install4PlotGlyph(plotGlyph, chartData);

        return plotGlyph;

    }

    public void setLineWidth(int style) {
        this.style = style;
    }

    public int getLineWidth() {
        return style;
    }

    public void setLineColor(Color color) {
        this.color = color;
    }

    public Color getLineColor() {
        return color;
    }

    /**
     * 是否支持序列拖动
     *
     * @return true，是否支持
     */
    public boolean isSupportSeriesDrag() {
        return true;
    }

}
