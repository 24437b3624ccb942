/*
 * Stateless class with only a public no-argument constructor.
 */
package com.fr.chart.chartattr;

/**
 * Registered under "BaseChartGetter" so that code outside the chart packages can create chart
 * objects by name through the factory.
 */
public class ChartGetter {

    public ChartGetter() {
    }
}
