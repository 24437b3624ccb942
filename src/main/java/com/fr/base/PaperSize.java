/*
 * Holds a paper width and height as unit values, with a table of common sizes built in inches or
 * millimetres. The landscape variants are made by swapping width and height. The setters change
 * the object in place, and clone is a shallow Object.clone that shares the same UNIT objects.
 * Equality and hash compare width and height in order, so a portrait size and its rotated form are
 * not equal.
 */
package com.fr.base;

import com.fr.general.ComparatorUtils;
import com.fr.stable.unit.INCH;
import com.fr.stable.unit.MM;
import com.fr.stable.unit.UNIT;

import java.io.Serializable;

/**
 * 纸张大小(宽, 高). 带_ROTATE的是横放的纸: 宽高与竖放的对调.
 */
public class PaperSize implements Cloneable, Serializable {

    private static final long serialVersionUID = 3079423914232418751L;

    public static final PaperSize PAPERSIZE_9X11 = inch(9, 11);
    public static final PaperSize PAPERSIZE_10X11 = inch(10, 11);
    public static final PaperSize PAPERSIZE_10X14 = inch(10, 14);
    public static final PaperSize PAPERSIZE_11X17 = inch(11, 17);
    public static final PaperSize PAPERSIZE_15x11 = inch(15, 11);
    /**
     * LETTER and NOTE hold the same dimensions, so equals treats them as one size.
     */
    public static final PaperSize PAPERSIZE_LETTER = inch(8.5, 11);
    public static final PaperSize PAPERSIZE_NOTE = inch(8.5, 11);
    public static final PaperSize PAPERSIZE_LEGAL = inch(8.5, 14);
    public static final PaperSize PAPERSIZE_TABLOID = inch(11, 17);
    /**
     * LEDGER is 17 x 11 inches, the rotated form of TABLOID; width exceeds height, so isLandscape
     * is true for it.
     */
    public static final PaperSize PAPERSIZE_LEDGER = inch(17, 11);
    public static final PaperSize PAPERSIZE_HALFLETTER = inch(5.5, 8.5);

    public static final PaperSize PAPERSIZE_A0 = mm(841, 1189);
    public static final PaperSize PAPERSIZE_A1 = mm(594, 841);
    public static final PaperSize PAPERSIZE_A2 = mm(420, 594);
    public static final PaperSize PAPERSIZE_A3 = mm(297, 420);
    public static final PaperSize PAPERSIZE_A3_XL = mm(322, 445);
    public static final PaperSize PAPERSIZE_A4 = mm(210, 297);
    public static final PaperSize PAPERSIZE_A4_XL = mm(236, 322);
    public static final PaperSize PAPERSIZE_A4_ML = mm(210, 330);
    public static final PaperSize PAPERSIZE_A5 = mm(148, 210);
    public static final PaperSize PAPERSIZE_A5_XL = mm(174, 235);
    public static final PaperSize PAPERSIZE_A6 = mm(105, 148);
    public static final PaperSize PAPERSIZE_A7 = mm(74, 105);
    public static final PaperSize PAPERSIZE_A8 = mm(52, 74);
    public static final PaperSize PAPERSIZE_B0 = mm(1000, 1414);
    public static final PaperSize PAPERSIZE_B1 = mm(707, 1000);
    public static final PaperSize PAPERSIZE_B2 = mm(500, 707);
    public static final PaperSize PAPERSIZE_B3 = mm(353, 500);
    public static final PaperSize PAPERSIZE_B4 = mm(250, 353);
    public static final PaperSize PAPERSIZE_B4_JIS = mm(257, 364);
    public static final PaperSize PAPERSIZE_B5_JIS = mm(182, 257);
    public static final PaperSize PAPERSIZE_B6_JIS = mm(128, 182);

    /**
     * These come after the portrait constants they rotate. Static fields initialise in text order,
     * so moving them above their sources would call rotate on a null constant.
     */
    public static final PaperSize PAPERSIZE_A3_ROTATE = PAPERSIZE_A3.rotate();
    public static final PaperSize PAPERSIZE_A4_ROTATE = PAPERSIZE_A4.rotate();
    public static final PaperSize PAPERSIZE_A5_ROTATE = PAPERSIZE_A5.rotate();
    public static final PaperSize PAPERSIZE_A6_ROTATE = PAPERSIZE_A6.rotate();
    public static final PaperSize PAPERSIZE_B4_JIS_ROTATE = PAPERSIZE_B4_JIS.rotate();
    public static final PaperSize PAPERSIZE_B5_JIS_ROTATE = PAPERSIZE_B5_JIS.rotate();
    public static final PaperSize PAPERSIZE_B6_JIS_ROTATE = PAPERSIZE_B6_JIS.rotate();

    private UNIT width;
    private UNIT height;

    /**
     * A4
     */
    public PaperSize() {
        // Equal under equals to PAPERSIZE_A4 but a separate object, so setters on it never touch
        // the shared constant.
        this(new MM(210), new MM(297));
    }

    public PaperSize(UNIT width, UNIT height) {
        this.width = width;
        this.height = height;
    }

    private static PaperSize inch(double width, double height) {
        return new PaperSize(new INCH(width), new INCH(height));
    }

    private static PaperSize mm(double width, double height) {
        return new PaperSize(new MM(width), new MM(height));
    }

    public UNIT getWidth() {
        return width;
    }

    public void setWidth(UNIT width) {
        this.width = width;
    }

    public UNIT getHeight() {
        return height;
    }

    public void setHeight(UNIT height) {
        this.height = height;
    }

    /**
     * @return 横竖对调的纸张
     */
    public PaperSize rotate() {
        // Returns a new object and leaves this one unchanged; e.g. A4 210 x 297 mm gives 297 x 210
        // mm, reusing the same two UNIT objects in swapped places.
        return new PaperSize(height, width);
    }

    /**
     * @return 是否横放(宽大于高)
     */
    public boolean isLandscape() {
        // Compares through toFU so inch and millimetre values can be set against each other; a
        // null side gives false, and square paper is not landscape.
        return width != null && height != null && width.toFU() > height.toFU();
    }

    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    public boolean equals(Object obj) {
        return obj instanceof PaperSize
                && ComparatorUtils.equals(width, ((PaperSize) obj).width)
                && ComparatorUtils.equals(height, ((PaperSize) obj).height);
    }

    public int hashCode() {
        // The factor 31 keeps order significant, so swapping width and height normally changes the
        // hash, matching equals, which also compares in order.
        return (width == null ? 0 : width.hashCode()) * 31 + (height == null ? 0 : height.hashCode());
    }

    public String toString() {
        return "PaperSize[width=" + width + ",height=" + height + "]";
    }
}
