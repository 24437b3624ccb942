package com.fr.report.cell.painter.barcode.pdf417;

import com.fr.report.cell.painter.barcode.Module;
import com.fr.report.cell.painter.barcode.output.AbstractOutput;

/**
 * The whole PDF417 symbol as one module. PDF417 encoding is not available here (its symbol
 * character tables are not part of this code), so creating the module fails;
 * BarcodeFactory.createPDF417 reports the type as unsupported before it gets here.
 */
public class PDF417Module extends Module {

    private double barcodeWidth;
    private double barcodeHeight;

    public PDF417Module(String data) {
        super(new int[0]);
        throw new UnsupportedOperationException("PDF417 encoding is not available");
    }

    /**
     * The width measured by the last draw.
     */
    public double getBarcodeWidth() {
        return barcodeWidth;
    }

    /**
     * The height measured by the last draw.
     */
    public double getBarcodeHeight() {
        return barcodeHeight;
    }

    protected double draw(AbstractOutput output, double x, double y) {
        return barcodeWidth;
    }
}
