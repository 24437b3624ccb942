/*
 * Makes a quiet space inside a linear barcode: a module of one element whose width counts toward
 * the total like any bar.
 */
package com.fr.report.cell.painter.barcode;

import com.fr.report.cell.painter.barcode.output.AbstractOutput;

/**
 * A space of the given number of modules; it draws no bar.
 */
public class BlankModule extends Module {

    public BlankModule(int width) {
        super(new int[]{width});
    }

    protected double draw(AbstractOutput output, double x, double y) {
        // The width in output units; for example, 10 modules at a bar width of 1.5 give 15.
        double w = widthInBars() * output.getBarWidth();
        if (w > 0) {
            int left = (int) Math.round(x);
            int right = (int) Math.round(x + w);
            // The edges are rounded as in Module.draw, and the element is drawn with false, as a
            // space.
            output.drawBar(left, (int) Math.round(y), right - left, (int) Math.round(output.getBarHeight()), false);
        }
        return w;
    }

    public String getSymbol() {
        return "";
    }
}
