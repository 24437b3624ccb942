/*
 * Contract for a widget that holds a chart collection, can replace it whole and add single charts.
 */
package com.fr.form.ui;

import com.fr.base.chart.BaseChart;
import com.fr.base.chart.BaseChartCollection;

/**
 * A widget showing a chart collection.
 */
public interface BaseChartEditor {

    public BaseChartCollection getChartCollection();

    public void resetChangeChartCollection(BaseChartCollection cc);

    public void addChart(BaseChart chart);
}
