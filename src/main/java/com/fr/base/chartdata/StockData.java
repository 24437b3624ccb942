/*
 * Stock data set by initsData from a category array and parallel open, high, low, close and volume
 * arrays. Each Number getter takes a category index, and each of the five series has its own count
 * getter.
 */
package com.fr.base.chartdata;

/**
 * Stock chart data: open, high, low, close and volume per category.
 */
public interface StockData extends ChartData {

    public void initsData(Object[] category, Object[] openValue, Object[] highValue, Object[] lowValue, Object[] closeValue, Object[] volumnValue);

    public Number getCloseValue(int categoryIndex);

    public Number getHighValue(int categoryIndex);

    public Number getLowValue(int categoryIndex);

    public Number getOpenValue(int categoryIndex);

    public Number getVolumn(int categoryIndex);

    public int getCloseCount();

    public int getHighCount();

    public int getLowCount();

    public int getOpenCount();

    public int getVolumnCount();
}
