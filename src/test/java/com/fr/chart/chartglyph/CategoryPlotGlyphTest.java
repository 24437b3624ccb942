/*
 * Tests the stacking and percentage arithmetic of a category plot, using a LinePlotGlyph.
 * createPlot adds one DataSeries per row of values, and each point is tagged with its series and
 * category index. The y axis must be set, because percentage mode is switched on through it.
 */
package com.fr.chart.chartglyph;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class CategoryPlotGlyphTest {

    private static final double DELTA = 1e-9;

    private static LinePlotGlyph createPlot(double[][] values) {
        LinePlotGlyph plot = new LinePlotGlyph();
        RangeAxisGlyph yAxis = new RangeAxisGlyph();
        yAxis.setAxisType("yAxis");
        plot.setyAxisGlyph(yAxis);
        for (int s = 0; s < values.length; s++) {
            DataSeries series = new DataSeries(s);
            for (int c = 0; c < values[s].length; c++) {
                DataPoint point = new DataPoint();
                point.setSeriesIndex(s);
                point.setCategoryIndex(c);
                point.setValue(values[s][c]);
                series.addDataPoint(point);
            }
            plot.addSeries(series);
        }
        return plot;
    }

    @Test
    public void stackedBarSumsPreviousValuesOfSameSign() {
        // The series are {3, -1}, {-2, 4} and {5, -6}. For series 2 at category 0, only s0's 3
        // counts as the positive pre-sum and s1's -2 as the negative one. At category 1, the
        // positive pre-sum is 4 and the negative one is -1.
        LinePlotGlyph plot = createPlot(new double[][]{{3, -1}, {-2, 4}, {5, -6}});
        plot.setStacked(true);
        assertEquals(3, plot.getPreSum4Bar(2, 0, false), DELTA);
        assertEquals(-2, plot.getPreSum4Bar(2, 0, true), DELTA);
        assertEquals(4, plot.getPreSum4Bar(2, 1, false), DELTA);
        assertEquals(-1, plot.getPreSum4Bar(2, 1, true), DELTA);
        // The area pre-sum adds the earlier values of both signs: 3 + (-2) = 1.
        assertEquals(1, plot.getPreSum4Area(2, 0), DELTA);
    }

    @Test
    public void unstackedPlotHasNoPreSum() {
        // setStacked is not called here, so both pre-sums are 0.
        LinePlotGlyph plot = createPlot(new double[][]{{3}, {2}});
        assertEquals(0, plot.getPreSum4Bar(1, 0, false), DELTA);
        assertEquals(0, plot.getPreSum4Area(1, 0), DELTA);
    }

    @Test
    public void percentageAxisDividesByCategoryAbsoluteSum() {
        // Category 0 has an absolute sum of |1| + |-3| = 4, so the values give 0.25 and -0.75 and
        // keep their signs. Category 1 is all zeros, and its percentage comes out as 0.
        LinePlotGlyph plot = createPlot(new double[][]{{1, 0}, {-3, 0}});
        plot.getyAxisGlyph().setPercentage(true);
        assertEquals(0.25, plot.getDataPointPercentValue(0, 0), DELTA);
        assertEquals(-0.75, plot.getDataPointPercentValue(1, 0), DELTA);
        assertEquals(0, plot.getDataPointPercentValue(0, 1), DELTA);
        assertEquals(2, plot.getCategoryCount());
    }
}
