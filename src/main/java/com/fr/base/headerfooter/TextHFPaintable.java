/*
 * Paints a text header/footer element line by line at the inherited paint location. It uses the
 * element's font scaled to the given resolution and the font's foreground color.
 */
package com.fr.base.headerfooter;

import com.fr.base.GraphHelper;
import com.fr.general.FRFont;
import com.fr.stable.StringUtils;

import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.geom.Point2D;
import java.util.StringTokenizer;

public class TextHFPaintable extends AbstractHFPaintable {
    private TextHFElement textHFElement;

    public TextHFPaintable(TextHFElement textHFElement) {
        this.textHFElement = textHFElement;
    }

    public TextHFPaintable(Point2D paintLocation, TextHFElement textHFElement) {
        super(paintLocation);
        this.textHFElement = textHFElement;
    }

    public HFElement getHFElement() {
        return textHFElement;
    }

    public void paint(Graphics2D g2d, int resolution) {
        FRFont frFont = textHFElement.getFRFont();

        Font font = frFont.applyResolutionNP(resolution);

        FontMetrics fm = g2d.getFontMetrics(font);

        Font oldFont = g2d.getFont();
        g2d.setPaint(frFont.getForeground());
        g2d.setFont(font);

        String text = textHFElement.getText();
        StringTokenizer perLine = StringUtils.text2StringTokenizer(text);
        int yPX = 0;
        // Each baseline is offset by the ascent, so the location marks the top-left corner of the
        // first line, and y advances by one line height per line. With ascent 10 and height 14,
        // the baselines fall at y+10, y+24 and y+38.
        while (perLine.hasMoreElements()) {
            String oneLine = perLine.nextToken();
            if (oneLine == null) {
                oneLine = "";
            }
            GraphHelper.drawString(g2d, oneLine,
                    (getPaintLocation().getX()),
                    (yPX + getPaintLocation().getY() + fm.getAscent())
            );
            yPX += fm.getHeight();
        }

        // Restores the caller's font.
        g2d.setFont(oldFont);
    }


}
