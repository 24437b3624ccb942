/*
 * Stores a width and a height as doubles, for Java2D code that needs fractional sizes, with
 * equality based on those values.
 */
package com.fr.base;

import java.awt.geom.Dimension2D;
import java.io.Serializable;

/**
 * 宽高为double的Dimension2D
 */
public class DoubleDimension2D extends Dimension2D implements Serializable {

    private static final long serialVersionUID = -3862398437622446432L;

    private double width;
    private double height;

    public DoubleDimension2D() {
        this(0, 0);
    }

    public DoubleDimension2D(double width, double height) {
        this.width = width;
        this.height = height;
    }

    public double getWidth() {
        return width;
    }

    public double getHeight() {
        return height;
    }

    public void setSize(double width, double height) {
        this.width = width;
        this.height = height;
    }

    public boolean equals(Object obj) {
        // Equality compares the exact double values and requires this class, so a Dimension2D of
        // another type with the same size is not equal.
        return obj instanceof DoubleDimension2D
                && ((DoubleDimension2D) obj).width == width && ((DoubleDimension2D) obj).height == height;
    }

    public int hashCode() {
        // The hash mixes the bit patterns of both sizes, then folds the high 32 bits into the low
        // ones.
        long bits = Double.doubleToLongBits(width) * 31 + Double.doubleToLongBits(height);
        return (int) (bits ^ (bits >>> 32));
    }

    public String toString() {
        return "DoubleDimension2D[width=" + width + ",height=" + height + "]";
    }
}
