/*
 * Base of all length types: a subclass supplies only toFU. Pixel conversion, arithmetic, sign
 * tests, ordering, equality and hashing are all computed from that FU value. Arithmetic always
 * returns an FU instance, so the original unit of the result is lost.
 */
package com.fr.stable.unit;

import java.io.Serializable;

/**
 * 长度单位的基类。每个长度都可以换算成最小单位FU(long)，
 * 加减与比较都在FU上进行，像素值按给定的分辨率(每英寸点数)换算。
 */
public abstract class UNIT implements Comparable, Serializable, Cloneable {

    private static final long serialVersionUID = 1L;

    /**
     * 长度0
     */
    public static final UNIT ZERO = new FU(0L);

    /**
     * 换算成FU
     * @return FU值
     */
    public abstract long toFU();

    /**
     * 按分辨率换算成像素(四舍五入)
     * @param resolution 每英寸点数
     * @return 像素
     */
    public int toPixI(int resolution) {
        return FU.toPixI(toFU(), resolution);
    }

    /**
     * 按分辨率换算成像素
     * @param resolution 每英寸点数
     * @return 像素
     */
    public float toPixF(int resolution) {
        return (float) toPixD(resolution);
    }

    /**
     * 按分辨率换算成像素
     * @param resolution 每英寸点数
     * @return 像素
     */
    public double toPixD(int resolution) {
        return FU.toPixD(toFU(), resolution);
    }

    /**
     * 换算成毫米，保留两位小数
     * @return 毫米
     */
    public float toMMValue4Scale2() {
        // Rounds to hundredths of a millimetre: 216000 FU times 100.0 over 144000 is 150, and
        // dividing by 100f gives 1.5.
        return Math.round(toFU() * 100.0 / FU.FU_PER_MM) / 100f;
    }

    /**
     * 相加
     * @param u 另一个长度
     * @return 和(FU)
     */
    public UNIT add(UNIT u) {
        // The sum is taken in FU: 1 inch plus 1 mm is 3657600+144000 = 3801600 FU.
        return FU.getInstance(toFU() + u.toFU());
    }

    /**
     * 相减
     * @param u 另一个长度
     * @return 差(FU)
     */
    public UNIT subtract(UNIT u) {
        return FU.getInstance(toFU() - u.toFU());
    }

    public boolean equal_zero() {
        return toFU() == 0;
    }

    public boolean less_than_zero() {
        return toFU() < 0;
    }

    public boolean more_than_zero() {
        return toFU() > 0;
    }

    public boolean more_than_or_equal_zero() {
        return toFU() >= 0;
    }

    public boolean less_than_or_equal_zero() {
        return toFU() <= 0;
    }

    /**
     * 较小的一个
     */
    public static UNIT min(UNIT a, UNIT b) {
        // On a tie the first argument is returned.
        return a.toFU() <= b.toFU() ? a : b;
    }

    public int compareTo(Object o) {
        long a = toFU();
        long b = ((UNIT) o).toFU();
        // Compares the longs directly, since a long difference would not fit the int result.
        return a < b ? -1 : (a == b ? 0 : 1);
    }

    /**
     * 不同单位的长度只要FU值相同就相等
     */
    public boolean equals(Object o) {
        // The concrete unit is ignored: new PT(72) equals new INCH(1) because both are 3657600 FU.
        // hashCode also uses only the FU value, so it stays consistent with this.
        return o instanceof UNIT && ((UNIT) o).toFU() == toFU();
    }

    public int hashCode() {
        long fu = toFU();
        // Folds the high and low 32 bits of the FU value together, as Long.hashCode does.
        return (int) (fu ^ (fu >>> 32));
    }

    public Object clone() {
        try {
            // Shallow copy; the catch is not reached because the class implements Cloneable.
            return super.clone();
        } catch (CloneNotSupportedException e) {
            throw new InternalError(e.getMessage());
        }
    }

    public String toString() {
        return toFU() + "FU";
    }
}
