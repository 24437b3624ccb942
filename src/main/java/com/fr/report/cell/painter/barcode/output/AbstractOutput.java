/*
 * Abstract drawing target that holds the settings every output shares: font, module width, bar
 * height, painting flag, scalar and colours. Subclasses do the actual drawing through the abstract
 * begin, end, background, bar and text methods. The getters only read the fields the constructor
 * set.
 */
package com.fr.report.cell.painter.barcode.output;

import com.fr.report.cell.painter.barcode.layout.LabelLayout;

import java.awt.Color;
import java.awt.Font;

/**
 * Where a barcode is drawn to: modules call drawBar for each element, the barcode paints the
 * background first and the text last. Sizes are in output pixels; barWidth is the width of one
 * module and barHeight the height of the bars.
 */
public abstract class AbstractOutput {

    protected Font font;
    protected double barWidth;
    protected double barHeight;
    /**
     * False when only measuring: nothing is drawn.
     */
    protected boolean painting;
    protected double scalar;
    protected Color foreground;
    protected Color background;

    protected AbstractOutput(Font font, double barWidth, double barHeight, boolean painting, double scalar,
                             Color foreground, Color background) {
        this.font = font;
        this.barWidth = barWidth;
        this.barHeight = barHeight;
        this.painting = painting;
        this.scalar = scalar;
        // Null colours fall back to a black foreground and a white background.
        this.foreground = foreground == null ? Color.BLACK : foreground;
        this.background = background == null ? Color.WHITE : background;
    }

    public Font getFont() {
        return font;
    }

    public double getBarWidth() {
        return barWidth;
    }

    public double getBarHeight() {
        return barHeight;
    }

    public boolean isPainting() {
        return painting;
    }

    public double getScalar() {
        return scalar;
    }

    public Color getForeground() {
        return foreground;
    }

    public Color getBackground() {
        return background;
    }

    public abstract void beginDraw();

    public abstract void endDraw(int width, int height);

    public abstract void paintBackground(int x, int y, int width, int height);

    /**
     * Draws one element: a bar in the foreground colour, or a space in the background colour.
     */
    public abstract void drawBar(int x, int y, int width, int height, boolean paintWithForegroundColor);

    /**
     * Draws the text under the bars where the layout puts it.
     */
    public abstract void drawText(String text, LabelLayout layout);
}
