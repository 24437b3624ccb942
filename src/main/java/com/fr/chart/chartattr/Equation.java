/*
 * Abstract y = f(x); subclasses compute execute from the two coefficients in val.
 */
package com.fr.chart.chartattr;

/**
 * A fitted trend-line equation y = f(x); val holds its coefficients.
 */
public abstract class Equation {

    protected double[] val = new double[2];

    /**
     * @param x the x value
     * @return the fitted y value
     */
    public abstract double execute(double x);
}
