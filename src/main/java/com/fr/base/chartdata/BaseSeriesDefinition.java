/*
 * A series pair of an untyped name and value, each with a setter and a getter.
 */
package com.fr.base.chartdata;

/**
 * A series: a name and a value (each a literal or a formula).
 */
public interface BaseSeriesDefinition {

    public void setSeriesName(Object seriesName);

    public Object getSeriesName();

    public void setValue(Object value);

    public Object getValue();
}
