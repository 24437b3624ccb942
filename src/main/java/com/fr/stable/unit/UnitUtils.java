/*
 * Builds lengths from decimal text; Double.parseDouble throws NumberFormatException on bad text
 * and NullPointerException on null, and callers receive these unchanged.
 */
package com.fr.stable.unit;

/**
 * 读旧版本文件时的长度兼容
 */
public class UnitUtils {

    private UnitUtils() {
    }

    /**
     * 旧版本以英寸(小数)保存的长度
     * @param value 英寸值的文本
     * @return 长度
     */
    public static UNIT unit4CompatibleInchDV(String value) {
        return new INCH(Double.parseDouble(value));
    }

    /**
     * 旧版本以毫米(小数)保存的长度
     * @param value 毫米值的文本
     * @return 长度
     */
    public static UNIT unit4CompatibleMMDV(String value) {
        return new MM(Double.parseDouble(value));
    }
}
