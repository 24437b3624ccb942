/*
 * Getters for one bubble series' name, x, y and size, each an untyped Object.
 */
package com.fr.base.chartdata;

/**
 * One bubble series: name, x, y and size formulas.
 */
public interface BaseBubbleSeriesValue {

    public Object getBubbleSereisName();

    public Object getBubbleSeriesX();

    public Object getBubbleSeriesY();

    public Object getBubbleSeriesSize();
}
