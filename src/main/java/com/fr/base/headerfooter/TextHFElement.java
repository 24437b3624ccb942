/*
 * Header/footer element holding text and an FRFont. It measures its multi-line text with that font
 * at a given resolution, compares by font and text, and clones the font deeply.
 */
package com.fr.base.headerfooter;

import com.fr.base.FRContext;
import com.fr.base.GraphHelper;
import com.fr.general.ComparatorUtils;
import com.fr.general.DefaultValues;
import com.fr.general.FRFont;
import com.fr.stable.StringUtils;

import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.geom.Dimension2D;
import java.util.StringTokenizer;

/**
 * 文本类型
 */
public class TextHFElement extends AbstractHFElement {
    protected String text = null;
    private FRFont frFont = null;

    public TextHFElement() {
        this("", null);
    }

    /**
     * A null font is replaced by the default font from FRContext, so a newly constructed element
     * always holds a font until setFRFont(null) is called.
     */
    public TextHFElement(String text, FRFont frFont) {
        setText(text);
        if (frFont == null) {
            DefaultValues defaultValues = FRContext.getDefaultValues();
            frFont = defaultValues.getFRFont();
        }
        setFRFont(frFont);
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public FRFont getFRFont() {
        return frFont;
    }

    public void setFRFont(FRFont frFont) {
        this.frFont = frFont;
    }

    public Dimension2D getSize(int resolution) {

        StringTokenizer perLine = StringUtils.text2StringTokenizer(getText());
        int numLines = perLine.countTokens();
        int maxWidth = 0;

        FontMetrics fm = GraphHelper.getFontMetrics(getFRFont().applyResolutionNP(resolution));
        while (perLine.hasMoreElements()) {
            String oneLine = perLine.nextToken();
            if (oneLine == null) {
                oneLine = "";
            }
            maxWidth = Math.max(fm.stringWidth(oneLine), maxWidth);
        }

        return new Dimension(maxWidth, fm.getHeight() * numLines);
    }

    /**
     * This uses getText, so subclasses that regenerate their text, such as DateHFElement, compare
     * by the text they produce at the time of the call.
     */
    public boolean equals(Object ob) {
        return ((ob instanceof TextHFElement)
                && ComparatorUtils.equals(frFont, ((TextHFElement) ob).frFont)
                && ComparatorUtils.equals(getText(), ((TextHFElement) ob).getText()));
    }

    public Object clone() throws CloneNotSupportedException {
        TextHFElement newElement = (TextHFElement) super.clone();

        if (getFRFont() != null) {
            newElement.setFRFont((FRFont) getFRFont().clone());
        }

        return newElement;
    }

    public String toString() {
        return getText();
    }
}
