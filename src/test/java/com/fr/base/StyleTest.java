/*
 * Tests that deriving a Style leaves the original unchanged and hands back shared instances for
 * equal styles, that styles survive XML writing and reading, and the line-size and value-to-text
 * helpers. Also checks that giving a chart text attribute a colour does not alter a shared font.
 */
package com.fr.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.fr.base.background.ColorBackground;
import com.fr.chart.base.TextAttr;
import com.fr.general.FRFont;
import com.fr.general.xml.GeneralXMLTools;
import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLableReader;

import java.awt.Color;
import java.awt.Font;
import java.io.StringWriter;
import java.text.DecimalFormat;

import javax.swing.SwingConstants;

import org.junit.Test;

public class StyleTest {

    @Test
    public void deriveKeepsOriginalAndSharesEqualStyles() {
        // Equal derived styles come back as the very same object: deriving RIGHT again from a
        // fresh base, deriving back to -1, or deriving the value a style already has each returns
        // an existing instance.
        Style base = Style.getInstance();
        Style right = base.deriveHorizontalAlignment(SwingConstants.RIGHT);
        assertEquals(-1, base.getHorizontalAlignment());
        assertEquals(SwingConstants.RIGHT, right.getHorizontalAlignment());
        assertSame(right, Style.getInstance().deriveHorizontalAlignment(SwingConstants.RIGHT));
        assertSame(base, right.deriveHorizontalAlignment(-1));
        assertSame(right, right.deriveHorizontalAlignment(SwingConstants.RIGHT));
        assertFalse(base.equals(right));
    }

    @Test
    public void paddingAndBorderDerive() {
        // Order of derivation does not matter for equality, and new Color(255, 0, 0) counts as
        // equal to Color.red when the two chains are compared below.
        Style s = Style.DEFAULT_STYLE.derivePadding(5, 7).deriveBorderTop(1, Color.red);
        assertEquals(5, s.getPaddingLeft());
        assertEquals(7, s.getPaddingRight());
        assertEquals(1, s.getBorderTop());
        assertEquals(Color.red, s.getBorderTopColor());
        assertEquals(0, s.getBorderBottom());
        // assertSame shows an unset bottom border keeps the Color.black instance itself as its
        // colour, not merely an equal colour.
        assertSame(Color.black, s.getBorderBottomColor());
        assertEquals(s, Style.DEFAULT_STYLE.deriveBorderTop(1, new Color(255, 0, 0)).derivePaddingLeft(5).derivePaddingRight(7));
        assertEquals(1, Style.BORDER_STYLE.getBorderLeft());
        assertEquals(1, Style.BORDER_STYLE.getBorderRight());
    }

    @Test
    public void nameStyleDerivesPlainStyle() {
        // Deriving from a NameStyle yields a plain Style, so the derived style no longer carries
        // the name.
        NameStyle named = NameStyle.getInstance("TestStyleName");
        assertEquals("TestStyleName", named.getName());
        Style derived = named.deriveRotation(45);
        assertFalse(derived instanceof NameStyle);
        assertEquals(45, derived.getRotation());
        assertNotSame(named, derived);
    }

    @Test
    public void xmlRoundTrip() throws Exception {
        // Sets nearly every attribute at once so the round trip below covers font, alignment,
        // rotation, padding, spacing, text style, format, background and all four borders.
        Style style = Style.getInstance(FRFont.getInstance("Arial", Font.BOLD, 12f))
                .deriveHorizontalAlignment(SwingConstants.CENTER)
                .deriveVerticalAlignment(SwingConstants.TOP)
                .deriveRotation(30)
                .derivePadding(4, 6)
                .deriveLineSpacing(3)
                .deriveTextStyle(Style.TEXTSTYLE_SINGLELINE)
                .deriveFormat(new CoreDecimalFormat(new DecimalFormat("#0.00"), "#0.00"))
                .deriveBackground(ColorBackground.getInstance(Color.yellow))
                .deriveBorder(1, Color.black, 2, Color.blue, 0, Color.black, 5, Color.black);

        StringWriter out = new StringWriter();
        XMLPrintWriter writer = XMLPrintWriter.create(out, false);
        BaseXMLUtils.writeStyle(writer, style);
        writer.flush();

        XMLableReader reader = XMLableReader.createXMLableReader(out.toString());
        Style read = BaseXMLUtils.readFullStyle(reader);
        assertEquals(style, read);
        // The read style is the same instance as the written one, so reading a style must resolve
        // to the shared cached instance rather than a new copy.
        assertSame(style, read);
    }

    @Test
    public void xmlableRoundTrip() throws Exception {
        Style style = Style.DEFAULT_STYLE.deriveSpacingBefore(4).deriveBorderLeft(6, Color.green);
        StringWriter out = new StringWriter();
        XMLPrintWriter writer = XMLPrintWriter.create(out, false);
        // Goes through the general XMLable writer under a "Holder" tag instead of BaseXMLUtils,
        // and here only equality is checked, not identity.
        GeneralXMLTools.writeXMLable(writer, style, "Holder");
        writer.flush();

        Object read = GeneralXMLTools.readXMLable(XMLableReader.createXMLableReader(out.toString()));
        assertEquals(style, read);
    }

    @Test
    public void lineSizesAndText() {
        assertEquals(0, GraphHelper.getLineStyleSize(0));
        assertEquals(1, GraphHelper.getLineStyleSize(1));
        assertEquals(2, GraphHelper.getLineStyleSize(2));
        // Sizes 0 to 2 map to themselves, while styles 5 and 6 both map to 3.
        assertEquals(3, GraphHelper.getLineStyleSize(5));
        assertEquals(3, GraphHelper.getLineStyleSize(6));
        assertEquals("3.50", Style.valueToText(new Double(3.5), new DecimalFormat("0.00")));
        // Numeric text such as "3.5" is parsed and formatted like the number, non-numeric text
        // comes back unchanged, and a null value with a null format gives an empty string.
        assertEquals("3.50", Style.valueToText("3.5", new DecimalFormat("0.00")));
        assertEquals("abc", Style.valueToText("abc", new DecimalFormat("0.00")));
        assertEquals("", Style.valueToText(null, null));
    }

    @Test
    public void fontColorLeavesSharedFontUnchanged() {
        TextAttr attr = new TextAttr(FRFont.getInstance("Arial", Font.PLAIN, 10f));
        attr.setFRFontColor(Color.red);
        // The shared font from FRFont.getInstance is still black afterwards, so setFRFontColor
        // gives the attribute a new font instead of changing the shared one in place.
        assertEquals(Color.red, attr.getFRFont().getForeground());
        assertEquals(Color.black, FRFont.getInstance("Arial", Font.PLAIN, 10f).getForeground());
    }
}
