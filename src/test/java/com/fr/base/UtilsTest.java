/*
 * Checks number parsing and plain printing in Utils, half-up rounding in CoreDecimalFormat, and
 * how BaseUtils.textToString drops a leading quote.
 */
package com.fr.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.text.DecimalFormat;

import org.junit.Test;

public class UtilsTest {

    @Test
    public void parsesNumbers() {
        assertEquals(new Integer(12), Utils.string2Number(" 12 "));
        // string2Number trims its input and picks a type by size and form. 3000000000 is above the
        // int maximum of 2147483647, so it becomes a Long, and "1.5" becomes a Double. Text that
        // is not a number, including empty text, gives null.
        assertEquals(new Long(3000000000L), Utils.string2Number("3000000000"));
        assertEquals(new Double(1.5), Utils.string2Number("1.5"));
        assertNull(Utils.string2Number("abc"));
        assertNull(Utils.string2Number(""));
    }

    @Test
    public void printsDoublesPlain() {
        assertEquals("1", Utils.doubleToString(1.0));
        assertEquals("0.00001", Utils.doubleToString(0.00001));
        // Doubles print without exponent notation and without a trailing ".0", so 1.5E10 prints as
        // digits and 1.0 prints as "1".
        assertEquals("15000000000", Utils.doubleToString(1.5E10));
        assertEquals("-2.25", Utils.doubleToString(-2.25));
    }

    @Test
    public void roundsHalfUp() {
        CoreDecimalFormat format = new CoreDecimalFormat(new DecimalFormat("#0.00"), "#0.00");
        // 0.125 to two places gives 0.13 because rounding is half up. DecimalFormat's default
        // half-even mode would give 0.12.
        assertEquals("0.13", format.formatRoundingModeUp(new Double(0.125)));
        assertEquals("#0.00", format.toPattern());
    }

    @Test
    public void unescapesFormulaLikeText() {
        assertEquals("=1+2", BaseUtils.textToString("'=1+2"));
        // The quote is dropped before "=" but kept before plain text.
        assertEquals("'abc", BaseUtils.textToString("'abc"));
    }
}
