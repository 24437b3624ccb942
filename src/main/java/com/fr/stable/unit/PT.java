/*
 * Length in points; toFU rounds value times 50800, so 72 pt gives 3657600 FU, one inch.
 */
package com.fr.stable.unit;

/**
 * 磅, 72磅 = 1英寸
 */
public class PT extends UNIT {

    private static final long serialVersionUID = 1L;

    private double value;

    public PT(double value) {
        this.value = value;
    }

    public long toFU() {
        return Math.round(value * FU.FU_PER_PT);
    }

    public String toString() {
        return value + "pt";
    }
}
