/*
 * Bubble series from formulas, held as a list read by size and index.
 */
package com.fr.base.chartdata;

/**
 * Bubble data from cell formulas: a list of bubble series.
 */
public interface BaseBubbleReportDefinition extends BaseReportDefinition {

    public int size();

    public Object get(int index);
}
