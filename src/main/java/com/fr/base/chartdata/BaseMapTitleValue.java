/*
 * A mutable pair of a string title and a double value for one map area.
 */
package com.fr.base.chartdata;

/**
 * One titled value of a map area.
 */
public interface BaseMapTitleValue {

    public void setTitle(String title);

    public String getTitle();

    public void setValue(double value);

    public double getValue();
}
