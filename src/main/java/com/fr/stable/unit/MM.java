/*
 * Length in decimal millimetres; toFU rounds value times 144000, so 2.5 mm gives 360000 FU.
 */
package com.fr.stable.unit;

/**
 * 毫米, 25.4毫米 = 1英寸
 */
public class MM extends UNIT {

    private static final long serialVersionUID = 1L;

    private double value;

    public MM(double value) {
        this.value = value;
    }

    public long toFU() {
        return Math.round(value * FU.FU_PER_MM);
    }

    public String toString() {
        return value + "mm";
    }
}
