package com.fr.stable.unit;

/**
 * 长度常量
 */
public class UNITConstants {

    /**
     * 默认行高, 19像素
     */
    public static final UNIT DEFAULT_ROW_HEIGHT = new OLDPIX(19);

    /**
     * 默认列宽, 72像素
     */
    public static final UNIT DEFAULT_COL_WIDTH = new OLDPIX(72);

    /**
     * 判断位置关系时允许的误差, 1像素
     */
    public static final UNIT DELTA = new OLDPIX(1);
}
