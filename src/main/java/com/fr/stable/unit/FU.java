/*
 * Length stored directly as a count of FU, the integer unit every UNIT converts to. The class also
 * holds the static conversions between FU and pixels at a given resolution, which UNIT uses.
 */
package com.fr.stable.unit;

/**
 * 最小长度单位。1英寸 = 3657600FU, 因此毫米、磅、以及72/96/120dpi下的像素都是整数个FU:
 * 1mm = 144000FU, 1pt = 50800FU。
 */
public class FU extends UNIT {

    private static final long serialVersionUID = 1L;

    /**
     * 每英寸的FU数
     */
    public static final long FU_PER_INCH = 3657600L;
    /**
     * 每毫米的FU数
     */
    public static final long FU_PER_MM = 144000L;
    /**
     * 每磅(1/72英寸)的FU数
     */
    public static final long FU_PER_PT = 50800L;

    private long value;

    FU(long value) {
        this.value = value;
    }

    /**
     * @param value FU值
     * @return 对应的长度
     */
    public static FU getInstance(long value) {
        return new FU(value);
    }

    /**
     * 按分辨率把像素换算成长度, 例如96dpi下96像素为1英寸
     * @param pix 像素
     * @param resolution 每英寸点数
     * @return 长度
     */
    public static FU valueOfPix(double pix, int resolution) {
        // Rounds to the nearest FU: 96 pixels at 96 dpi give 96*3657600/96 = 3657600 FU, one inch.
        return new FU(Math.round(pix * FU_PER_INCH / resolution));
    }

    /**
     * FU值按分辨率换算为像素
     */
    public static double toPixD(long fu, int resolution) {
        // The arithmetic runs in double: 3657600 FU at 72 dpi gives 3657600*72/3657600 = 72.0
        // pixels.
        return (double) fu * resolution / FU_PER_INCH;
    }

    /**
     * FU值按分辨率换算为像素, 四舍五入
     */
    public static int toPixI(long fu, int resolution) {
        // Math.round rounds halves up, so 0.5 pixel becomes 1.
        return (int) Math.round(toPixD(fu, resolution));
    }

    public long toFU() {
        return value;
    }
}
