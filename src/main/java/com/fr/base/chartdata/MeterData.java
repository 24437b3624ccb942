/*
 * Meter data set by initsData from parallel name and value arrays, with values read by index.
 */
package com.fr.base.chartdata;

/**
 * Meter (gauge) chart data: one value per name.
 */
public interface MeterData extends ChartData {

    public void initsData(Object[] names, Object[] values);

    public Number getValue(int valueIndex);

    public int getValuesCount();
}
