/*
 * Builds a full pie on the 2D donut glyph by passing it the data with categories and series
 * swapped, so each original category becomes one series of the glyph. The swap happens in
 * addSeries2PlotGlyph, which the base install step calls. Data of other kinds goes to the base
 * plot unchanged. The sample data is four categories of one series.
 */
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
    /**
     * A single shared instance, returned to every caller of defaultChartData.
     */
    private static final NormalChartData PIE_DATA = new NormalChartData(
            new Object[]{"A", "B", "C", "D"}, new Object[]{"1"}, new Object[][]{{4, 3, 2, 1}});

    public PiePlot() {
        super();
    }

    public PlotGlyph createPlotGlyph(ChartData chartData) {
        Donut2DPlotGlyph plotGlyph = new Donut2DPlotGlyph();
        plotGlyph.setInnerRadiusPercent(0);
        install4PlotGlyph(plotGlyph, chartData);
        return plotGlyph;
    }

    /**
     * The donut glyph draws a ring per category and a slice per series; a pie draws a slice per
     * category, so the glyph gets the data with categories and series swapped.
     */
    protected void addSeries2PlotGlyph(PlotGlyph plotGlyph, ChartData chartData) {
        if (!(chartData instanceof NormalChartData)) {
            super.addSeries2PlotGlyph(plotGlyph, chartData);
            return;
        }
        NormalChartData data = (NormalChartData) chartData;
        Object[] slices = new Object[data.getCategoryLabelCount()];
        Object[] rings = new Object[data.getSeriesCount()];
        // values[i][j] is indexed slice first, ring second. That is the order the base plot reads
        // with getValueAt(series, category) once the slices are the series. Example: 3 categories
        // by 2 series become 2 categories by 3 series, so the base step makes 3 data series of 2
        // points each.
        Object[][] values = new Object[slices.length][rings.length];
        for (int i = 0; i < slices.length; i++) {
            slices[i] = data.getCategoryPresentLabel(i);
            for (int j = 0; j < rings.length; j++) {
                values[i][j] = data.getValueAt(j, i);
            }
        }
        for (int j = 0; j < rings.length; j++) {
            rings[j] = data.getSeriesLabel(j);
        }
        // Only the present labels of the categories are passed on, and in the swapped data they
        // act as the series labels.
        super.addSeries2PlotGlyph(plotGlyph, new NormalChartData(rings, slices, values));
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
