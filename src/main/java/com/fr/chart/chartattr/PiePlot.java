package com.fr.chart.chartattr;

import com.fr.base.chartdata.ChartData;
import com.fr.chart.chartdata.NormalChartData;
import com.fr.chart.chartglyph.Donut2DPlotGlyph;
import com.fr.chart.chartglyph.PlotGlyph;
import com.fr.general.Inter;

/**
 * Pie plot: each category a slice, drawn as a ring without a hole.
 */
public class PiePlot extends Plot {

    private static final long serialVersionUID = -1582694217264928347L;
    public static final String XML_TAG = "PiePlot";
    private static final NormalChartData PIE_DATA = new NormalChartData(
            new Object[]{"A", "B", "C", "D"}, new Object[]{"1"}, new Object[][]{{4, 3, 2, 1}});

    public PiePlot() {
        super();
    }

    public PlotGlyph createPlotGlyph(ChartData chartData) {
        Donut2DPlotGlyph plotGlyph = new Donut2DPlotGlyph();
        install4PlotGlyph(plotGlyph, chartData);
        return plotGlyph;
    }

    public ChartData defaultChartData() {
        return PIE_DATA;
    }

    public String getPlotName() {
        return Inter.getLocText("Chart_PieChart");
    }

    public boolean isHaveAxis() {
        return false;
    }

    public boolean matchPlotType(Plot newPlot) {
        return newPlot instanceof PiePlot;
    }

    public boolean equals(Object ob) {
        return ob instanceof PiePlot && super.equals(ob);
    }
}
