/*
 * Fits y = a·ln(x) + b by applying the linear fit to ln(x); points with x ≤ 0 are dropped before
 * fitting.
 */
package com.fr.chart.chartattr;

public class LogEquation extends LinearEquation {

    public LogEquation(double[] x, double[] y) {
        super(x, y);
    }

    @Override
    protected void init(double[] x, double[] y) {
        int l = 0;
        for (int i = 0; i < x.length; i++) {
            if (x[i] > 0) {
                l++;
            }
        }
        double[] newX = new double[l];
        double[] newY = new double[l];
        l = 0;
        for (int i = 0; i < x.length; i++) {
            if (x[i] > 0) {
                newX[l] = Math.log(x[i]);
                newY[l] = y[i];
                l++;
            }
        }

        super.init(newX, newY);
    }

    public double execute(double x) {
        // The log is undefined for x ≤ 0, so this returns NaN there.
        if (x <= 0) {
            return Double.NaN;
        }
        return val[0] * Math.log(x) + val[1];
    }

}
