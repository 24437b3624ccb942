/*
 * Wraps one PDF417Module that initBarcode builds lazily. That happens on the first call to draw,
 * getBarcodeWidth, encodeData or calculateMinimumBarHeight. The module is measured once by drawing
 * it onto a throwaway grayscale image, and its width and height are read afterwards. Every setter
 * is a no-op, so the bar width and text flag set in the constructor never change. Preamble,
 * postamble and checksum are all zero-width blank modules.
 */
package com.fr.report.cell.painter.barcode.pdf417;

import com.fr.report.cell.painter.barcode.BarcodeException;
import com.fr.report.cell.painter.barcode.BarcodeImpl;
import com.fr.report.cell.painter.barcode.BlankModule;
import com.fr.report.cell.painter.barcode.Module;
import com.fr.report.cell.painter.barcode.output.AbstractOutput;
import com.fr.report.cell.painter.barcode.output.GraphicsOutput;
import com.fr.stable.CoreGraphHelper;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

/**
 * The size of the barcode comes from a PDF417Module after a sizing pass; the module draws the
 * symbol on its background. The GraphicsOutput overload returns null.
 */
public class PDF417Barcode extends BarcodeImpl {
    /**
     * Null until initBarcode runs; after that it is never replaced, so the size it measured is
     * reused by every later call.
     */
    private PDF417Module module;

    public PDF417Barcode(String data) throws BarcodeException {
        super(data);
        // These values are fixed, because the setters below ignore their arguments.
        barWidth = 1.0;
        drawingText = false;
    }

    public void setDrawingText(boolean drawingText) {
        //never draw text
    }

    public void setBarWidth(double barWidth) {
        //won't
    }

    public void setBarHeight(double barHeight) {
        //won't
    }

    public void setResolution(int resolution) {
        //won't
    }

    protected Dimension draw(GraphicsOutput output, int x, int y, double barWidth, double barHeight) {
        return null;
    }

    @Override
    protected Dimension draw(AbstractOutput output, int x, int y, double barWidth, double barHeight) {
        // The module must be measured before its size is read. Rounding up keeps the whole symbol
        // inside the painted area, e.g. a width of 123.2 becomes 124.
        initBarcode(data);
        int width = (int) Math.ceil(module.getBarcodeWidth());
        int height = (int) Math.ceil(module.getBarcodeHeight());
        // The background covers the full rounded size before the module draws over it, and endDraw
        // receives that same size.
        output.beginDraw();
        output.paintBackground(x, y, width, height);
        module.draw(output, x, y);
        output.endDraw(width, height);
        return new Dimension(width, height);
    }

    /**
     * The resolution is ignored; the width comes only from the measured module.
     */
    protected double getBarcodeWidth(int resolution) {
        initBarcode(data);

        return module.getBarcodeWidth();
    }

    protected Module calculateChecksum() {
        return new BlankModule(0);
    }

    /**
     * The returned module is a new instance, separate from the cached one.
     */
    protected Module[] encodeData() {
        initBarcode(data);

        return new Module[]{new PDF417Module(data)};
    }

    protected Module getPostAmble() {
        return new BlankModule(0);
    }

    protected Module getPreAmble()  {
        return new BlankModule(0);
    }

    /**
     * Only the first call does any work, because the null check guards it.
     */
    private void initBarcode(String data) {
        if(module == null) {
            module = new PDF417Module(data);

            // A 1000x1000 grayscale image exists only so the module can compute its own dimensions
            // from the current bar width and height.
            AbstractOutput params = new GraphicsOutput(
                    (Graphics2D)CoreGraphHelper.createBufferedImage(1000, 1000, BufferedImage.TYPE_BYTE_GRAY).getGraphics(),
                    null,
                    barWidth,
                    barHeight,
                    false,
                    Color.black,
                    Color.white
            );

            //计算模块自身尺寸
            module.draw(params, 0, 0);
        }
    }

    /**
     * The minimum height is the measured symbol height, whatever the resolution.
     */
    protected double calculateMinimumBarHeight(int resolution) {
        initBarcode(data);

        //最小高度
        return module.getBarcodeHeight();
    }

}
