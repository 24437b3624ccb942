/*
 * Shared helper for the wide/narrow symbologies. Subclasses describe each character as a pattern
 * string, and module() turns it into element widths, using WIDE for every '1'.
 */
package com.fr.report.cell.painter.barcode.line;

import com.fr.report.cell.painter.barcode.BarcodeException;
import com.fr.report.cell.painter.barcode.LinearBarcode;
import com.fr.report.cell.painter.barcode.Module;

/**
 * Base of the symbologies whose elements are narrow (1 module) or wide (WIDE modules), each
 * character written as a string of '0' (narrow) and '1' (wide), bar first.
 */
public abstract class WideNarrowBarcode extends LinearBarcode {

    public static final int WIDE = 3;

    protected WideNarrowBarcode(String data) throws BarcodeException {
        super(data);
    }

    /**
     * The module for a pattern such as "010010100", optionally followed by a narrow space that
     * separates it from the next character.
     */
    protected static Module module(String pattern, boolean gap, String symbol) {
        // module("010", true, "x") gives widths [1, 3, 1, 1], the last 1 being the gap space. With
        // gap false it gives [1, 3, 1].
        int len = pattern.length() + (gap ? 1 : 0);
        int[] bars = new int[len];
        for (int i = 0; i < pattern.length(); i++) {
            bars[i] = pattern.charAt(i) == '1' ? WIDE : 1;
        }
        if (gap) {
            bars[len - 1] = 1;
        }
        Module m = new Module(bars);
        m.setSymbol(symbol);
        return m;
    }
}
