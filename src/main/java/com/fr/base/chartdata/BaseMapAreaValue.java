/*
 * A map area's titled values, which are added one by one, cleared and counted, with the first read
 * back as a double.
 */
package com.fr.base.chartdata;

/**
 * The titled values of one map area.
 */
public interface BaseMapAreaValue {

    public void addTitleValue(BaseMapTitleValue titleValue);

    public void clearTitleValues();

    public int titleValueSize();

    public boolean isTitleValueNull();

    public double getFirstTitleValue();
}
