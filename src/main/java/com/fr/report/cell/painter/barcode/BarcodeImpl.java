/*
 * Holds the data, sizes, colours and font that every barcode shares, and leaves encoding to
 * subclasses through the preamble, data, checksum and postamble hooks. getWidth reports the width
 * from getBarcodeWidth, and getHeight reports the bar height plus the label. draw builds a
 * GraphicsOutput and passes it to the abstract draw that subclasses implement. The height
 * calculation and drawing both use the larger of barHeight and calculateMinimumBarHeight.
 */
package com.fr.report.cell.painter.barcode;

import com.fr.report.cell.painter.barcode.env.EnvironmentFactory;
import com.fr.report.cell.painter.barcode.layout.CenteredLabelLayout;
import com.fr.report.cell.painter.barcode.output.AbstractOutput;
import com.fr.report.cell.painter.barcode.output.GraphicsOutput;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.font.FontRenderContext;
import java.awt.font.TextLayout;

/**
 * A barcode for a text: the text is encoded into modules (preamble, data, checksum, postamble)
 * which are drawn left to right, with the text optionally drawn under the bars. barWidth is the
 * width of the narrowest element and barHeight the height of the bars, both in pixels. The QR
 * code attributes are kept here so that every barcode can be handed them.
 */
public abstract class BarcodeImpl {

    protected String data;
    protected double barWidth = 1.0;
    protected double barHeight = 30.0;
    protected boolean drawingText = true;
    /**
     * Dots per inch passed to getBarcodeWidth and calculateMinimumBarHeight; setResolution keeps
     * it positive.
     */
    protected int resolution = 72;

    private Font font;
    private Color foreground = Color.BLACK;
    private Color background = Color.WHITE;

    private int rCodeVersion = 0;
    private int rCodeErrorCorrect = 1;
    /**
     * setRcodeDrawPix keeps this at 1 or more.
     */
    private int rcodeDrawPix = 2;

    protected BarcodeImpl(String data) throws BarcodeException {
        // Null and empty data are rejected here, so getData never returns null or "".
        if (data == null || data.length() == 0) {
            throw new BarcodeException("Data to encode cannot be empty");
        }
        this.data = data;
        // The default font comes from the environment. setFont may set null, and labelHeight then
        // falls back to Dialog 10.
        this.font = EnvironmentFactory.getEnvironment().getDefaultFont();
    }

    public String getData() {
        return data;
    }

    /**
     * The text drawn under the bars.
     */
    public String getLabel() {
        return data;
    }

    public void setDrawingText(boolean drawingText) {
        this.drawingText = drawingText;
    }

    public boolean isDrawingText() {
        return drawingText;
    }

    /**
     * Values below 1 are taken as 1.
     */
    public void setBarWidth(double barWidth) {
        this.barWidth = Math.max(1.0, barWidth);
    }

    public double getBarWidth() {
        return barWidth;
    }

    public void setBarHeight(double barHeight) {
        this.barHeight = barHeight;
    }

    public double getBarHeight() {
        return barHeight;
    }

    public void setResolution(int resolution) {
        // Zero or negative values are ignored, and the previous resolution stays.
        if (resolution > 0) {
            this.resolution = resolution;
        }
    }

    public int getResolution() {
        return resolution;
    }

    public void setFont(Font font) {
        this.font = font;
    }

    public Font getFont() {
        return font;
    }

    public void setForeground(Color foreground) {
        // Null is ignored, so neither colour is ever null.
        if (foreground != null) {
            this.foreground = foreground;
        }
    }

    public Color getForeground() {
        return foreground;
    }

    public void setBackground(Color background) {
        if (background != null) {
            this.background = background;
        }
    }

    public Color getBackground() {
        return background;
    }

    public int getRCodeVersion() {
        return rCodeVersion;
    }

    public void setRCodeVersion(int rCodeVersion) {
        this.rCodeVersion = rCodeVersion;
    }

    public int getRCodeErrorCorrect() {
        return rCodeErrorCorrect;
    }

    public void setRCodeErrorCorrect(int rCodeErrorCorrect) {
        this.rCodeErrorCorrect = rCodeErrorCorrect;
    }

    public int getRcodeDrawPix() {
        return rcodeDrawPix;
    }

    public void setRcodeDrawPix(int rcodeDrawPix) {
        this.rcodeDrawPix = rcodeDrawPix < 1 ? 1 : rcodeDrawPix;
    }

    /**
     * The width of the whole barcode in pixels.
     */
    public int getWidth() {
        // Fractional widths round up: 95 modules at barWidth 1.5 give 142.5, reported as 143.
        return (int) Math.ceil(getBarcodeWidth(resolution));
    }

    /**
     * The height of the bars (at least the minimum the symbology needs) plus the text.
     */
    public int getHeight() {
        // For example, barHeight 30 and a minimum of 40 give a bar height of 40 before the label
        // is added.
        double h = Math.max(barHeight, calculateMinimumBarHeight(resolution));
        if (drawingText && getLabel() != null && getLabel().length() > 0) {
            h += labelHeight();
        }
        return (int) Math.ceil(h);
    }

    /**
     * Measures the label's tight bounds with an identity transform, antialiasing and fractional
     * metrics, then adds the gap between the bars and the text plus one extra pixel.
     */
    private double labelHeight() {
        Font f = font != null ? font : new Font("Dialog", Font.PLAIN, 10);
        TextLayout tl = new TextLayout(getLabel(), f, new FontRenderContext(null, true, true));
        return tl.getBounds().getHeight() + CenteredLabelLayout.BARS_TEXT_VGAP + 1;
    }

    /**
     * The lowest bar height the symbology allows; 0 when any height will do.
     */
    protected double calculateMinimumBarHeight(int resolution) {
        // The base class allows any height, so barHeight is used as set unless a subclass raises
        // the minimum.
        return 0;
    }

    /**
     * Draws the barcode with its top left corner at x, y.
     */
    public void draw(Graphics2D g, int x, int y) {
        double h = Math.max(barHeight, calculateMinimumBarHeight(resolution));
        // The output receives the bar width and the chosen height, together with the label font,
        // foreground and background.
        AbstractOutput output = new GraphicsOutput(g, font, barWidth, h, true, foreground, background);
        draw(output, x, y, barWidth, h);
    }

    /**
     * Draws on the output and returns the size drawn.
     */
    protected abstract Dimension draw(AbstractOutput output, int x, int y, double barWidth, double barHeight);

    /**
     * The checksum module, or null when the symbology has none.
     */
    protected abstract Module calculateChecksum();

    protected abstract Module[] encodeData();

    /**
     * The width of the barcode in pixels.
     */
    protected abstract double getBarcodeWidth(int resolution);

    protected abstract Module getPostAmble();

    protected abstract Module getPreAmble();
}
