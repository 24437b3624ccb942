/*
 * Fits y = a·x + b by least squares, storing the slope in val[0] and the intercept in val[1].
 */
package com.fr.chart.chartattr;

public class LinearEquation extends Equation {

    public LinearEquation(double[] x, double[] y) {
        init(x, y);
    }

    protected void init(double[] x, double[] y) {
        double mX = 0;
        double mY = 0;
        double mXX = 0;
        double mXY = 0;
        int n = x.length;
        for (int i = 0; i < x.length; i++) {
            mX += x[i];
            mY += y[i];
            mXX += x[i] * x[i];
            mXY += x[i] * y[i];
        }

        // Skips the fit when all x are equal or the input is empty. For x={1,2,3} and y={2,4,6},
        // this gives (72−84)/(36−42) = 2 and (12−12)/3 = 0.
        if (mX * mX - mXX * n == 0) {
            return;
        }
        val[0] = (mY * mX - mXY * n) / (mX * mX - mXX * n);
        val[1] = (mY - mX * val[0]) / n;
    }

    public double execute(double x) {
        return val[0] * x + val[1];
    }
}
