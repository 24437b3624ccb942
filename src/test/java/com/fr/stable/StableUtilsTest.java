/*
 * Checks a set of StableUtils helpers: literal string splitting, joining, path joining, column
 * letters, number formatting and parsing, colour strings, file type detection from leading bytes,
 * and the empty licence state. Each assertion pairs one input with its expected text, so the tests
 * also show the output format of each helper.
 */
package com.fr.stable;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.awt.Color;
import java.util.Arrays;

import org.junit.Test;

public class StableUtilsTest {

    @Test
    public void splitIsLiteralAndKeepsEmptyPieces() {
        assertArrayEquals(new String[]{"a", "", "b"}, StableUtils.splitString("a,,b", ','));
        // The separator is matched as plain text, not as a pattern, so the dots in ",,.,," match
        // only dots.
        assertArrayEquals(new String[]{"x", "y"}, StableUtils.splitString("x,,.,,y", ",,.,,"));
        assertArrayEquals(new String[]{"a.b"}, StableUtils.splitString("a.b", "|"));
        // A null source gives an empty array, not null.
        assertEquals(0, StableUtils.splitString(null, ",").length);
    }

    @Test
    public void joinAndPaths() {
        assertEquals("a,b", StableUtils.join(Arrays.asList(new String[]{"a", "b"}), ","));
        assertEquals("x1", StableUtils.join(new Object[]{"x", Integer.valueOf(1)}));
        assertEquals("/home/a/b", StableUtils.pathJoin("/home/", "/a", "b"));
        // Null pieces are skipped, and exactly one slash is kept between pieces whether or not
        // they already carry slashes.
        assertEquals("a/b", StableUtils.pathJoin("a", null, "b"));
    }

    @Test
    public void columnLetters() {
        // convertIntToABC is one-based, unlike ColumnRow: 1 is A, 27 is AA, and 0 gives the empty
        // string.
        assertEquals("A", StableUtils.convertIntToABC(1));
        assertEquals("Z", StableUtils.convertIntToABC(26));
        assertEquals("AA", StableUtils.convertIntToABC(27));
        assertEquals("", StableUtils.convertIntToABC(0));
    }

    @Test
    public void numbers() {
        // With the flag set, large doubles print without exponent notation and whole values drop
        // the ".0".
        assertEquals("10000000000", StableUtils.convertNumberStringToString(Double.valueOf(1.0E10), true));
        assertEquals("0.5", StableUtils.convertNumberStringToString(Double.valueOf(0.50), true));
        assertEquals("3", StableUtils.convertNumberStringToString(Double.valueOf(3.0), true));
        assertEquals(Integer.valueOf(3), StableUtils.string2Number("3"));
        // string2Number picks the narrowest type. 3000000000 is beyond Integer range and so
        // becomes a Long, a decimal becomes a Double, and text that is not a number gives null.
        assertEquals(Long.valueOf(3000000000L), StableUtils.string2Number("3000000000"));
        assertEquals(Double.valueOf(2.5), StableUtils.string2Number("2.5"));
        assertNull(StableUtils.string2Number("abc"));
    }

    @Test
    public void colors() {
        assertEquals("rgb(255,0,16)", StableUtils.javaColorToCSSColor(new Color(255, 0, 16)));
        // The same colour gives CSS rgb text with decimal parts, or lower-case hex text after a #.
        assertEquals("#ff0010", StableUtils.javaColor2String(new Color(255, 0, 16)));
        assertEquals("rgba(1,2,3,0)", StableUtils.javaColor2JSColorWithAlpha(new Color(1, 2, 3, 0)));
    }

    @Test
    public void fileTypeFromMagicBytes() {
        assertEquals(".png", StableUtils.getFileTypeFromBytes(new byte[]{(byte) 0x89, 'P', 'N', 'G', 0}));
        assertEquals(".pdf", StableUtils.getFileTypeFromBytes("%PDF-1.4".getBytes()));
        // Input shorter than any known signature gives the empty string.
        assertEquals("", StableUtils.getFileTypeFromBytes(new byte[]{1, 2}));
    }

    @Test
    public void noLicenceBytes() {
        assertEquals(0, StableUtils.getBytes().length);
        // When there are no licence bytes, both a licence item and the licence text come back
        // null.
        assertNull(LicUtils.getItemFromLic("COMPANYNAME"));
        assertNull(LicUtils.getLicAsStr());
    }
}
