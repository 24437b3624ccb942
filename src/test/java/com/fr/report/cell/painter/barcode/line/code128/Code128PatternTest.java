/*
 * Checks Code128Barcode's symbol table and encoding. It covers the widths of all 106 symbols, the
 * switch from set C to set B for a trailing odd digit, and the check value of a known text.
 */
package com.fr.report.cell.painter.barcode.line.code128;

import org.junit.Test;

import java.util.HashSet;
import java.util.Set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class Code128PatternTest {

    /**
     * Every symbol is 11 modules wide with an even number of bar modules, and no two are alike.
     */
    @Test
    public void symbolTableIsConsistent() {
        Set seen = new HashSet();
        for (int v = 0; v < 106; v++) {
            // bars gives module widths that alternate bar and space, starting with a bar. So even
            // indexes are bars: their sum must be even, and all widths together must total 11.
            int[] bars = Code128Barcode.bars(v);
            int sum = 0;
            int barSum = 0;
            for (int i = 0; i < bars.length; i++) {
                sum += bars[i];
                if (i % 2 == 0) {
                    barSum += bars[i];
                }
            }
            assertEquals("symbol " + v, 11, sum);
            assertEquals("symbol " + v, 0, barSum % 2);
            // Set.add returns false on a repeat, which flags two symbols with the same pattern.
            assertTrue("symbol " + v, seen.add(Code128Barcode.PATTERNS[v]));
        }
    }

    /**
     * Set C takes the digit pairs; the odd digit left over goes to set B.
     */
    @Test
    public void setCSwitchesForTheLastOddDigit() throws Exception {
        // "123" in set C gives Start C (105), the pair "12" as 12, Code B (100) to leave set C,
        // then '3' as a set B value ('3'−32). Four values in all, before any check value.
        int[] v = new Code128Barcode("123", Code128Barcode.CODE_C).getValues();
        assertEquals(4, v.length);
        assertEquals(105, v[0]);
        assertEquals(12, v[1]);
        assertEquals(100, v[2]);
        assertEquals('3' - 32, v[3]);
    }

    @Test
    public void checksumOfKnownText() throws Exception {
        // Start B (104) + 1*'P'(48) + 2*'J'(42) + 3*'J'(42) + 4*'1'(17) + 5*'2'(18) + 6*'3'(19)
        // + 7*'C'(35) = 879, and 879 mod 103 = 55.
        Code128Barcode b = new Code128Barcode("PJJ123C", Code128Barcode.CODE_B);
        assertEquals(55, b.checksumValue());
    }
}
