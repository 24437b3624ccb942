/*
 * Checks ColumnRow conversion between zero-based column and row numbers and A1-style text, where
 * the letters give the column and the digits give the one-based row. One test each covers parsing,
 * printing, a round trip over many cells, the shared ERROR value for text that cannot be parsed,
 * and validate.
 */
package com.fr.stable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class ColumnRowTest {

    @Test
    public void parsesA1Text() {
        ColumnRow cr = ColumnRow.valueOf("A1");
        assertEquals(0, cr.getColumn());
        assertEquals(0, cr.getRow());
        // "AA10" is column 26 because A through Z take 0 to 25, and it is row 9 because printed
        // rows start at one.
        assertEquals(ColumnRow.valueOf(26, 9), ColumnRow.valueOf("AA10"));
        // Dollar signs are accepted and lower-case letters read the same as upper-case ones, so
        // "$ab$100" is column 27, row 99.
        assertEquals(ColumnRow.valueOf(27, 99), ColumnRow.valueOf("$ab$100"));
    }

    @Test
    public void printsA1Text() {
        assertEquals("A1", ColumnRow.valueOf(0, 0).toString());
        assertEquals("Z3", ColumnRow.valueOf(25, 2).toString());
        assertEquals("AA10", ColumnRow.valueOf(26, 9).toString());
        // Column 51 prints as AZ because 51 is 1*26 + 25, giving A then Z; column 52 rolls over to
        // BA.
        assertEquals("AZ1", ColumnRow.valueOf(51, 0).toString());
        assertEquals("BA1", ColumnRow.valueOf(52, 0).toString());
    }

    @Test
    public void roundTrips() {
        // Steps of 7 below 800 reach three-letter columns (AAA is column 702) and rows up to 2394.
        for (int c = 0; c < 800; c += 7) {
            ColumnRow cr = ColumnRow.valueOf(c, c * 3);
            assertEquals(cr, ColumnRow.valueOf(cr.toString()));
        }
    }

    @Test
    public void badTextGivesError() {
        assertSame(ColumnRow.ERROR, ColumnRow.valueOf("1A"));
        assertSame(ColumnRow.ERROR, ColumnRow.valueOf("A0"));
        assertSame(ColumnRow.ERROR, ColumnRow.valueOf("A"));
        assertSame(ColumnRow.ERROR, ColumnRow.valueOf(""));
        assertSame(ColumnRow.ERROR, ColumnRow.valueOf((String) null));
        assertSame(ColumnRow.ERROR, ColumnRow.valueOf("A1B"));
        // ERROR's own text does not parse back to a valid cell, so the same ERROR instance comes
        // out.
        assertSame(ColumnRow.ERROR, ColumnRow.valueOf(ColumnRow.ERROR.toString()));
    }

    @Test
    public void validates() {
        assertTrue(ColumnRow.validate(ColumnRow.valueOf(0, 0)));
        assertFalse(ColumnRow.validate(ColumnRow.ERROR));
        assertFalse(ColumnRow.validate(ColumnRow.valueOf(-1, 3)));
        assertFalse(ColumnRow.validate(null));
    }
}
