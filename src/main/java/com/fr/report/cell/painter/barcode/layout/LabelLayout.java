/*
 * Abstract base for placing a barcode's text. The constructor fixes the label area, setText
 * measures the text with a TextLayout and at once runs the subclass's calculate(), and the getters
 * then return what calculate() stored. Before the first setText every position is zero and the
 * TextLayout is null.
 */
package com.fr.report.cell.painter.barcode.layout;

import java.awt.Font;
import java.awt.font.FontRenderContext;
import java.awt.font.TextLayout;

/**
 * Places the text under the bars. x and y are the top left of the label area, width its right
 * edge; calculate() fills in where the text baseline starts (textX, textY) and the background
 * rectangle behind the text.
 */
public abstract class LabelLayout {

    protected int x;
    protected int y;
    protected int width;
    protected int gap;

    protected TextLayout textLayout;
    protected float textX;
    protected float textY;
    protected int bgX;
    protected int bgY;
    protected int bgWidth;
    protected int bgHeight;

    protected LabelLayout(int x, int y, int width, int gap) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.gap = gap;
    }

    /**
     * Lays out the text with the font and computes the positions.
     */
    public void setText(String text, Font font, FontRenderContext frc) {
        // TextLayout rejects an empty string with IllegalArgumentException. calculate() runs
        // straight after, so the positions always match the latest text and font.
        this.textLayout = new TextLayout(text, font, frc);
        calculate();
    }

    /**
     * Implementations must set textX, textY and the four bg fields from x, y, width, gap and
     * textLayout, since the getters only read them.
     */
    protected abstract void calculate();

    public TextLayout getTextLayout() {
        return textLayout;
    }

    public float getTextX() {
        return textX;
    }

    public float getTextY() {
        return textY;
    }

    public int getBgX() {
        return bgX;
    }

    public int getBgY() {
        return bgY;
    }

    public int getBgWidth() {
        return bgWidth;
    }

    public int getBgHeight() {
        return bgHeight;
    }
}
