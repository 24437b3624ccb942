/*
 * One map layer's formula definition, with titled series read by an index below getTitleValueSize.
 */
package com.fr.base.chartdata;

/**
 * One layer of map data from cell formulas: area names and titled values.
 */
public interface BaseMapSingleReportDefinition extends BaseReportDefinition {

    public int getTitleValueSize();

    public BaseSeriesDefinition getTitleValueWithIndex(int index);
}
