/*
 * Static helpers for chart attributes; the private constructor keeps it from being instantiated.
 */
package com.fr.chart.chartattr;

import com.fr.chart.chartglyph.CustomAttr;

/**
 * Builds default chart attributes.
 */
public class ChartFactory {

    private ChartFactory() {
    }

    /**
     * A combined plot reads each series' renderer (bar, line, area...) from its CustomAttr
     * conditions; after its conditions were cleared, the default condition becomes a CustomAttr
     * again so every series has a renderer.
     */
    public static void createSeriesMap4CustomPlot(CustomPlot plot) {
        // A null plot or a null condition collection is a no-op.
        if (plot != null && plot.getConditionCollection() != null) {
            plot.getConditionCollection().setDefaultAttr(new CustomAttr());
        }
    }
}
