/*
 * Getters for one scatter series' name, x and y, each an untyped Object.
 */
package com.fr.base.chartdata;

/**
 * One scatter series: name, x and y formulas.
 */
public interface BaseScatterSereisValue {

    public Object getScatterSeriesX();

    public Object getScatterSeriesY();

    public Object getScatterSeriesName();
}
