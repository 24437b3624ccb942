/*
 * Whole-pixel length that converts to FU at a fixed 96 dpi.
 */
package com.fr.stable.unit;

/**
 * 旧版本文件中以整数像素保存的长度, 按固定的96dpi(默认屏幕分辨率)换算。
 */
public class OLDPIX extends UNIT {

    private static final long serialVersionUID = 1L;

    /**
     * 旧像素的分辨率
     */
    public static final int RESOLUTION = 96;

    private int value;

    public OLDPIX(int value) {
        this.value = value;
    }

    public long toFU() {
        // The division is exact, 3657600/96 = 38100 FU per pixel, so 19 pixels give 723900 FU.
        return value * (FU.FU_PER_INCH / RESOLUTION);
    }

    public String toString() {
        return value + "px";
    }
}
