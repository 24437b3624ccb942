/*
 * Draws barcode bars, backgrounds and labels straight onto the Graphics2D given at construction,
 * using the font, colours and painting flag held by AbstractOutput. Callers bracket drawing with
 * beginDraw and endDraw: beginDraw saves the graphics colour and font and installs the barcode
 * font, and endDraw puts them back. When painting is false nothing is filled, but drawText still
 * lays out its text so the label can be measured.
 */
package com.fr.report.cell.painter.barcode.output;

import com.fr.report.cell.painter.barcode.layout.LabelLayout;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;

/**
 * Draws a barcode on a Graphics2D. The colour and font of the graphics are restored after
 * drawing.
 */
public class GraphicsOutput extends AbstractOutput {

    private final Graphics2D g;
    private Color oldColor;
    private Font oldFont;

    public GraphicsOutput(Graphics2D g, Font font, double barWidth, double barHeight, boolean painting,
                          Color foreground, Color background) {
        super(font, barWidth, barHeight, painting, 1d, foreground, background);
        this.g = g;
    }

    public Graphics2D getGraphics() {
        return g;
    }

    /**
     * Must run before endDraw; if endDraw runs without it, the saved values are null and the
     * graphics keep whatever colour and font the drawing left.
     */
    public void beginDraw() {
        oldColor = g.getColor();
        oldFont = g.getFont();
        if (font != null) {
            g.setFont(font);
        }
    }

    public void endDraw(int width, int height) {
        if (oldColor != null) {
            g.setColor(oldColor);
        }
        if (oldFont != null) {
            g.setFont(oldFont);
        }
    }

    public void paintBackground(int x, int y, int width, int height) {
        if (!painting) {
            return;
        }
        g.setColor(background);
        g.fillRect(x, y, width, height);
    }

    public void drawBar(int x, int y, int width, int height, boolean paintWithForegroundColor) {
        // Bars of zero or negative width or height are skipped; with paintWithForegroundColor
        // false the bar is filled with the background colour.
        if (!painting || width <= 0 || height <= 0) {
            return;
        }
        g.setColor(paintWithForegroundColor ? foreground : background);
        g.fillRect(x, y, width, height);
    }

    public void drawText(String text, LabelLayout layout) {
        if (text == null || text.length() == 0) {
            return;
        }
        // The explicit font wins over the graphics font, and the layout is filled before the
        // painting check so that measuring passes still get the text size.
        Font f = font != null ? font : g.getFont();
        layout.setText(text, f, g.getFontRenderContext());
        if (!painting) {
            return;
        }
        // The label box is cleared with the background colour first, so bars under it do not show
        // through the text.
        g.setColor(background);
        g.fillRect(layout.getBgX(), layout.getBgY(), layout.getBgWidth(), layout.getBgHeight());
        g.setColor(foreground);
        layout.getTextLayout().draw(g, layout.getTextX(), layout.getTextY());
    }
}
