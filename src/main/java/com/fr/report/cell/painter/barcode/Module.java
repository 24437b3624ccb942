/*
 * Represents one barcode symbol as bar and space widths in modules. It measures the symbol in
 * modules and draws it by scaling each element by the output's bar width.
 */
package com.fr.report.cell.painter.barcode;

import com.fr.report.cell.painter.barcode.output.AbstractOutput;

/**
 * One symbol of a linear barcode: the widths of its elements, in modules, starting with a bar and
 * alternating bar and space. For example {2, 1, 1} is a bar two modules wide, a one-module space
 * and a one-module bar.
 */
public class Module {

    protected final int[] bars;
    private String symbol;

    public Module(int[] bars) {
        // The array is kept as given, not copied; null becomes an empty array, which has width 0
        // and draws nothing.
        this.bars = bars == null ? new int[0] : bars;
    }

    /**
     * The character (or characters) this module stands for; used for the text under the bars.
     */
    public String getSymbol() {
        return symbol;
    }

    public void setSymbol(String symbol) {
        this.symbol = symbol;
    }

    /**
     * The width of the module in modules (the sum of its elements).
     */
    public int widthInBars() {
        int sum = 0;
        for (int i = 0; i < bars.length; i++) {
            sum += bars[i];
        }
        return sum;
    }

    /**
     * Draws the elements from x to the right and returns the width drawn, in output units.
     */
    protected double draw(AbstractOutput output, double x, double y) {
        double sum = 0;
        for (int i = 0; i < bars.length; i++) {
            double w = bars[i] * output.getBarWidth();
            // Both edges are rounded, so the rounding errors do not add up along the barcode.
            int left = (int) Math.round(x + sum);
            int right = (int) Math.round(x + sum + w);
            // Even indexes are bars and odd indexes are spaces. For example, {2, 1, 1} at x 0 with
            // bar width 1.5 gives a bar from 0 to 3, then a space from 3 to 5 (4.5 rounds up),
            // then a bar from 5 to 6, and returns 6.0.
            output.drawBar(left, (int) Math.round(y), right - left, (int) Math.round(output.getBarHeight()), i % 2 == 0);
            sum += w;
        }
        return sum;
    }

    public String toString() {
        // Without a symbol, this falls back to Object.toString.
        return symbol == null ? super.toString() : symbol;
    }
}
