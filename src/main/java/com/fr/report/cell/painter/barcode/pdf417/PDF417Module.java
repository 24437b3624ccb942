/*
 * Encodes a string with zxing's PDF417 encoder once, at construction, and keeps the resulting
 * module matrix. draw turns each horizontal run of dark modules into a single foreground bar on
 * the output, one bar width per module in both directions, and records the symbol's width and
 * height for the getters. The getters give zero until draw has run.
 */
package com.fr.report.cell.painter.barcode.pdf417;

import com.fr.report.cell.painter.barcode.Module;
import com.fr.report.cell.painter.barcode.output.AbstractOutput;
import com.google.zxing.WriterException;
import com.google.zxing.pdf417.encoder.PDF417;

/**
 * The whole PDF417 symbol as one module: the module matrix of zxing's PDF417 encoder (error
 * correction level 2, each row three modules high), drawn one bar width per module.
 */
public class PDF417Module extends Module {

    private static final int ERROR_CORRECTION_LEVEL = 2;
    private static final int ROW_HEIGHT = 3;

    private final byte[][] matrix;
    private double barcodeWidth;
    private double barcodeHeight;

    public PDF417Module(String data) {
        super(new int[0]);
        PDF417 encoder = new PDF417();
        try {
            encoder.generateBarcodeLogic(data, ERROR_CORRECTION_LEVEL);
        } catch (WriterException e) {
            // Data the encoder rejects surfaces as an IllegalArgumentException carrying the
            // encoder's message.
            throw new IllegalArgumentException(e.getMessage(), e);
        }
        // Each encoder row is repeated three times, so every encoder row becomes three matrix
        // rows.
        this.matrix = encoder.getBarcodeMatrix().getScaledMatrix(1, ROW_HEIGHT);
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

    /**
     * Draws each run of dark modules of each matrix row as one bar. The encoder's matrix lists the
     * rows from the bottom up.
     */
    protected double draw(AbstractOutput output, double x, double y) {
        double w = output.getBarWidth();
        for (int row = 0; row < matrix.length; row++) {
            // Row 0 lands at the bottom: with 30 rows and w = 2, row 0 spans y + 58 to y + 60.
            int top = (int) Math.round(y + (matrix.length - 1 - row) * w);
            int bottom = (int) Math.round(y + (matrix.length - row) * w);
            for (int col = 0; col < matrix[row].length; col++) {
                if (matrix[row][col] != 1) {
                    continue;
                }
                int end = col;
                while (end + 1 < matrix[row].length && matrix[row][end + 1] == 1) {
                    end++;
                }
                // Both edges are rounded from the unrounded grid, so neighbouring bars share an
                // edge: with x = 0 and w = 1.5, a run over columns 1 and 2 covers 2 to 5, and a
                // bar starting at column 3 would start at 5 as well.
                int left = (int) Math.round(x + col * w);
                int right = (int) Math.round(x + (end + 1) * w);
                output.drawBar(left, top, right - left, bottom - top, true);
                // Skips to the run's last module; the loop's increment then moves past it.
                col = end;
            }
        }
        // An empty matrix gives zero width and height; the width is also the return value.
        barcodeWidth = (matrix.length == 0 ? 0 : matrix[0].length) * w;
        barcodeHeight = matrix.length * w;
        return barcodeWidth;
    }
}
