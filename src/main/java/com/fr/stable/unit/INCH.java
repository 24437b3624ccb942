/*
 * Length in decimal inches, converted by multiplying by FU_PER_INCH and rounding; 0.5 inch gives
 * 1828800 FU.
 */
package com.fr.stable.unit;

/**
 * 英寸, 1英寸 = 25.4毫米 = 72磅
 */
public class INCH extends UNIT {

    private static final long serialVersionUID = 1L;

    private double value;

    public INCH(double value) {
        this.value = value;
    }

    public long toFU() {
        return Math.round(value * FU.FU_PER_INCH);
    }

    public String toString() {
        return value + "in";
    }
}
