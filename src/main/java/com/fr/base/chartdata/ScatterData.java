/*
 * Scatter data set by initsData from items and x and y grids; each Number getter takes an item
 * index, then a category index.
 */
package com.fr.base.chartdata;

/**
 * Scatter chart data: per item (series) and category an x and a y.
 */
public interface ScatterData extends ChartData {

    public void initsData(Object[] items, Object[][] scatterX, Object[][] scatterY);

    public Object getPresentItem(int itemIndex);

    public Object getOriginalItem(int itemIndex);

    public int getItemCount();

    public Number getX(int itemIndex, int categoryIndex);

    public Number getY(int itemIndex, int categoryIndex);
}
