/*
 * Bubble data filled by initsData from an items array and x, y and size grids; each getter takes
 * an item index, then a category index, and returns a Number.
 */
package com.fr.base.chartdata;

/**
 * Bubble chart data: per item (series) and category an x, a y and a size.
 */
public interface BubbleData extends ChartData {

    public void initsData(Object[] items, Object[][] bubbleX, Object[][] bubbleY, Object[][] bubbleSize);

    public Object getPresentItem(int itemIndex);

    public Object getOriginalItem(int itemIndex);

    public int getItemCount();

    public Number getSize(int itemIndex, int categoryIndex);

    public Number getX(int itemIndex, int categoryIndex);

    public Number getY(int itemIndex, int categoryIndex);
}
