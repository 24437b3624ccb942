/*
 * Scatter series from formulas, kept as an untyped list that is sized, read by index and appended
 * to.
 */
package com.fr.base.chartdata;

/**
 * Scatter data from cell formulas: a list of scatter series.
 */
public interface BaseScatterReportDefinition extends BaseReportDefinition {

    public int size();

    public Object get(int index);

    public void add(Object o);
}
