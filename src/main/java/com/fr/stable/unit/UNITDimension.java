/*
 * Mutable holder of a width and a height as UNIT values, read and assigned through its public
 * fields.
 */
package com.fr.stable.unit;

import java.io.Serializable;

/**
 * 以长度单位表示的宽和高
 */
public class UNITDimension implements Serializable {

    private static final long serialVersionUID = 1L;

    public UNIT width;
    public UNIT height;

    public UNITDimension(UNIT width, UNIT height) {
        this.width = width;
        this.height = height;
    }
}
