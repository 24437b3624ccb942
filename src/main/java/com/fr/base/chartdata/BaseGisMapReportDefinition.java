/*
 * GIS map definition made of an address name, the isAddress and isLngFirst flags, and titled
 * series read by index.
 */
package com.fr.base.chartdata;

/**
 * GIS map data from cell formulas: addresses, their display names and titled values.
 */
public interface BaseGisMapReportDefinition extends BaseReportDefinition {

    public Object getAddressName();

    public boolean isAddress();

    public boolean isLngFirst();

    public int getTitleValueSize();

    public BaseSeriesDefinition getTitleValueWithIndex(int index);
}
