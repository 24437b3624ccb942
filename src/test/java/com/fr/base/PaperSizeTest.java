/*
 * Checks paper sizes and margins: rotated constants swap width and height and report landscape,
 * rotate() turns a rotated size back into its upright one, a new PaperSize equals A4, and
 * Margin.clone() gives an equal but separate object.
 */
package com.fr.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import com.fr.stable.unit.INCH;
import com.fr.stable.unit.MM;
import com.fr.stable.unit.UNIT;

import org.junit.Test;

public class PaperSizeTest {

    @Test
    public void rotatedSizesSwapWidthAndHeight() {
        assertEquals(PaperSize.PAPERSIZE_A4.getWidth(), PaperSize.PAPERSIZE_A4_ROTATE.getHeight());
        assertEquals(PaperSize.PAPERSIZE_A4.getHeight(), PaperSize.PAPERSIZE_A4_ROTATE.getWidth());
        assertTrue(PaperSize.PAPERSIZE_A4_ROTATE.isLandscape());
        assertFalse(PaperSize.PAPERSIZE_A4.isLandscape());
        assertEquals(PaperSize.PAPERSIZE_B5_JIS, PaperSize.PAPERSIZE_B5_JIS_ROTATE.rotate());
    }

    @Test
    public void defaultPaperIsA4() {
        assertEquals(PaperSize.PAPERSIZE_A4, new PaperSize());
        assertEquals(new MM(210), new PaperSize().getWidth());
        // Both widths are compared as toFU() values, so the check holds whichever UNIT subclass
        // stores the Letter width.
        assertEquals(new INCH(8.5).toFU(), PaperSize.PAPERSIZE_LETTER.getWidth().toFU());
    }

    @Test
    public void marginCloneIsIndependent() throws Exception {
        Margin margin = new Margin(UNIT.ZERO, UNIT.ZERO, UNIT.ZERO, UNIT.ZERO);
        Margin copy = (Margin) margin.clone();
        assertEquals(margin, copy);
        // Changing the copy must leave the original's left edge at zero, which shows the clone
        // does not share its state with the original.
        copy.setLeft(new INCH(1));
        assertEquals(UNIT.ZERO, margin.getLeft());
        assertNotSame(margin, copy);
        assertFalse(margin.equals(copy));
        assertEquals(new Margin(), new Margin());
    }
}
