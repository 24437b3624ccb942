/*
 * Lays out a linear barcode by collecting the preamble, encoded data, checksum and postamble into
 * one module array, which both the width calculation and drawing walk. Drawing first paints the
 * background over the whole bar area. It then draws each module left to right, starting at an x
 * position that keeps its fraction, and finally places the label centred under the bars.
 */
package com.fr.report.cell.painter.barcode;

import com.fr.report.cell.painter.barcode.layout.CenteredLabelLayout;
import com.fr.report.cell.painter.barcode.output.AbstractOutput;

import java.awt.Dimension;
import java.util.ArrayList;
import java.util.List;

/**
 * A barcode made of a row of modules: preamble, data, checksum (if any) and postamble.
 */
public abstract class LinearBarcode extends BarcodeImpl {

    protected LinearBarcode(String data) throws BarcodeException {
        super(data);
    }

    /**
     * All modules in drawing order; null parts are left out.
     */
    protected Module[] allModules() {
        List list = new ArrayList();
        Module m;
        if ((m = getPreAmble()) != null) {
            list.add(m);
        }
        // encodeData may return null, in which case no data modules are added.
        Module[] encoded = encodeData();
        for (int i = 0; encoded != null && i < encoded.length; i++) {
            list.add(encoded[i]);
        }
        if ((m = calculateChecksum()) != null) {
            list.add(m);
        }
        if ((m = getPostAmble()) != null) {
            list.add(m);
        }
        return (Module[]) list.toArray(new Module[list.size()]);
    }

    /**
     * The total width in modules.
     */
    public int getModuleCount() {
        // The module array is rebuilt on each call, so the subclass encoding runs again every
        // time.
        Module[] modules = allModules();
        int sum = 0;
        for (int i = 0; i < modules.length; i++) {
            sum += modules[i].widthInBars();
        }
        return sum;
    }

    /**
     * For example, 95 modules at barWidth 2 give 190 pixels; the resolution is not used here.
     */
    protected double getBarcodeWidth(int resolution) {
        return getModuleCount() * barWidth;
    }

    protected Dimension draw(AbstractOutput output, int x, int y, double barWidth, double barHeight) {
        Module[] modules = allModules();
        int total = 0;
        for (int i = 0; i < modules.length; i++) {
            total += modules[i].widthInBars();
        }
        // Rounded up so the background covers the last partial pixel.
        int width = (int) Math.ceil(total * barWidth);
        output.beginDraw();
        output.paintBackground(x, y, width, (int) Math.ceil(barHeight));
        double cx = x;
        for (int i = 0; i < modules.length; i++) {
            // cx advances by the unrounded width that each module returns, so the next module
            // starts at the exact fractional position.
            cx += modules[i].draw(output, cx, y);
        }
        int height = (int) Math.ceil(barHeight);
        if (drawingText && getLabel() != null && getLabel().length() > 0) {
            // The label box spans the full barcode width and starts directly under the bars.
            CenteredLabelLayout layout = new CenteredLabelLayout(x, y + height, x + width);
            output.drawText(getLabel(), layout);
            height += layout.getBgHeight();
        }
        // The final size includes the label height whenever a label was drawn.
        output.endDraw(width, height);
        return new Dimension(width, height);
    }
}
