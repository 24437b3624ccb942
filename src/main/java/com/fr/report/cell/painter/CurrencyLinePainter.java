/*
 * Paints a number as an accounting grid by handing the text and its CurrencyLineAttr to a
 * CurrencyLineImpl. Before drawing, it copies the cell style's font, colour and plain background
 * colour onto that object. The text is stored as a CurrencyLineText node and the attribute as a
 * nested CurrencyLineAttr node, and readXML fills each field from its node.
 */
package com.fr.report.cell.painter;

import com.fr.base.AbstractPainter;
import com.fr.base.FRContext;
import com.fr.base.Style;
import com.fr.base.background.ColorBackground;
import com.fr.general.Background;
import com.fr.general.ComparatorUtils;
import com.fr.general.FRFont;
import com.fr.report.cell.cellattr.CurrencyLineAttr;
import com.fr.report.cell.painter.barcode.BarcodeException;
import com.fr.report.core.CurrencyLineImpl;
import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLableReader;

import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;

/**
 * Paints a number on an accounting grid: one slot per digit, the integer and decimal slot counts
 * taken from the CurrencyLineAttr.
 */
public class CurrencyLinePainter extends AbstractPainter {

    private String text;
    private CurrencyLineAttr attr;

    public CurrencyLinePainter() {
    }

    public CurrencyLinePainter(String text, CurrencyLineAttr attr) {
        this.text = text;
        this.attr = attr;
    }

    public String getText() {
        return text;
    }

    public CurrencyLineAttr getCurrencyLineAttr() {
        return attr;
    }

    public void paint(Graphics g, int width, int height, int resolution, Style style) {
        // Null or empty text paints nothing, not even the background.
        if (text == null || text.length() == 0) {
            return;
        }
        // The scaled font is set on the caller's Graphics, so the old font is saved here and
        // restored in the finally block however painting ends.
        Font oldFont = g.getFont();
        try {
            // When there is no attribute, a new CurrencyLineAttr with default values is used for
            // this paint only, and the field stays null.
            CurrencyLineImpl impl = new CurrencyLineImpl(text, attr == null ? new CurrencyLineAttr() : attr);
            FRFont frFont = style == null ? null : style.getFRFont();
            if (frFont != null) {
                // Point size is scaled from 72 dpi to the output resolution.
                FRFont newFont = frFont.applySize(frFont.getSize2D() * resolution / 72f);
                // For example, a 10-point font at 96 dpi becomes 10 * 96 / 72, about 13.3 points.
                g.setFont(newFont);
                impl.setFont(newFont);
                impl.setForeground(frFont.getForeground());
            }
            Background background = style == null ? null : style.getBackground();
            // Only a plain colour background reaches the grid; any other kind of background leaves
            // the CurrencyLineImpl default in place.
            if (background instanceof ColorBackground) {
                impl.setBackground(((ColorBackground) background).getColor());
            }
            impl.draw((Graphics2D) g, width, height);
        } catch (BarcodeException e) {
            // A BarcodeException is logged and painting stops; nothing is thrown to the caller.
            FRContext.getLogger().error(e.getMessage(), e);
        } finally {
            g.setFont(oldFont);
        }
    }

    public void readXML(XMLableReader reader) {
        if (reader.isChildNode()) {
            String tagName = reader.getTagName();
            // A missing "text" attribute sets the text to null.
            if ("CurrencyLineText".equals(tagName)) {
                this.text = reader.getAttrAsString("text", null);
            } else if ("CurrencyLineAttr".equals(tagName)) {
                CurrencyLineAttr a = new CurrencyLineAttr();
                a.readXML(reader);
                this.attr = a;
            }
        }
    }

    /**
     * Null fields are left out, so when the output is read back, readXML leaves those fields
     * untouched.
     */
    public void writeXML(XMLPrintWriter writer) {
        if (text != null) {
            writer.startTAG("CurrencyLineText").attr("text", text).end();
        }
        if (attr != null) {
            attr.writeXML(writer);
        }
    }

    public boolean equals(Object o) {
        return o instanceof CurrencyLinePainter
                && ComparatorUtils.equals(text, ((CurrencyLinePainter) o).text)
                && ComparatorUtils.equals(attr, ((CurrencyLinePainter) o).attr);
    }

    /**
     * Null text prints as an empty string.
     */
    public String toString() {
        return text == null ? "" : text;
    }
}
