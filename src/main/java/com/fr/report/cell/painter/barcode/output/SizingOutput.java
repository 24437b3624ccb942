/*
 * An output that paints nothing: its bar, background and begin/end callbacks are empty, and the
 * positioned drawText reports zero width. A barcode can therefore run its normal draw sequence
 * against it to work out sizes without producing any graphics.
 */
package com.fr.report.cell.painter.barcode.output;

import com.fr.report.cell.painter.barcode.layout.LabelLayout;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;

/**
 * 计算条码的宽度和高度
 */
public class SizingOutput extends AbstractOutput{
    private FontMetrics fm = null;
    private double barwidth;
    private double barheight;

    public SizingOutput(Font font, double barwidth, double barheight, Color fgColor, Color bgColor) {
        super(font, barwidth, barheight, false, 1d, fgColor, bgColor);
    }

    public SizingOutput(Font font, double barwidth, double barheight, FontMetrics fm, Color fgColor, Color bgColor) {
        super(font, barwidth, barheight, false, 1d, fgColor, bgColor);

        // Only this constructor stores font metrics; with the other constructor fm stays null.
        this.fm = fm;
    }

    public void drawBar(int x, int y, int width, int height, boolean paintWithForegroundColor) {
    }

    public void beginDraw() {
    }

    public void endDraw(int width, int height) {
    }

    public void paintBackground(int x, int y, int width, int height) {
    }

    public void beginDraw(double width, double height) {
    }

    public void endDraw() {
    }

    public double drawText(String text, double x, double y, double width) {
        return 0;
    }

    public void drawText(String text, LabelLayout layout) {
        // Draws no text; it only replaces the inherited font with a fixed plain 15-point font.
        font = new Font("SimSun", Font.PLAIN, 15);
    }

}
