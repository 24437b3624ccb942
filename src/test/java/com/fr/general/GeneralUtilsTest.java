/*
 * Checks number parsing and its choice of result type, number-to-text formatting, and reading
 * streams and JSON text into Java values.
 */
package com.fr.general;

import org.junit.Test;

import java.io.ByteArrayInputStream;
import java.math.BigDecimal;
import java.util.Map;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

public class GeneralUtilsTest {

    @Test
    public void objectToNumber() {
        // The narrowest fitting type is expected. Surrounding spaces are trimmed, 12345678901 is
        // above the int maximum 2147483647 so it comes back as a Long, and the 30-digit value is
        // beyond the long range so it needs a BigDecimal.
        assertEquals(new Integer(12), GeneralUtils.objectToNumber(" 12 ", true));
        assertEquals(new Long(12345678901L), GeneralUtils.objectToNumber("12345678901", true));
        assertEquals(new Double(1.5), GeneralUtils.objectToNumber("1.5", true));
        assertEquals(new BigDecimal("123456789012345678901234567890"), GeneralUtils.objectToNumber("123456789012345678901234567890", true));
        // For text that is no number, the second argument chooses between null (true) and an
        // Integer zero (false).
        assertNull(GeneralUtils.objectToNumber("abc", true));
        assertEquals(new Integer(0), GeneralUtils.objectToNumber("abc", false));
        assertEquals(new Integer(1), GeneralUtils.objectToNumber(Boolean.TRUE, true));
    }

    @Test
    public void objectToString() {
        assertEquals("", GeneralUtils.objectToString(null));
        // A whole double loses its ".0", and a BigDecimal in exponent form is written out plainly,
        // so 1E+2 becomes "100".
        assertEquals("2", GeneralUtils.objectToString(new Double(2.0)));
        assertEquals("2.5", GeneralUtils.objectToString(new Double(2.5)));
        assertEquals("100", GeneralUtils.objectToString(new BigDecimal("1E+2")));
    }

    @Test
    public void streamsAndJson() throws Exception {
        assertArrayEquals(new byte[]{1, 2, 3}, GeneralUtils.inputStream2Bytes(new ByteArrayInputStream(new byte[]{1, 2, 3})));
        assertEquals("\u00e9t\u00e9", GeneralUtils.inputStream2String(new ByteArrayInputStream("\u00e9t\u00e9".getBytes("UTF-8")), "UTF-8"));
        // Nested objects come back as Maps and arrays as Object arrays, and a JSON null reads as a
        // null value.
        Map map = GeneralUtils.jsonString2Map("{\"a\":1,\"b\":{\"c\":\"x\"},\"d\":[1,2],\"e\":null}");
        assertEquals(new Integer(1), map.get("a"));
        assertEquals("x", ((Map) map.get("b")).get("c"));
        assertArrayEquals(new Object[]{new Integer(1), new Integer(2)}, (Object[]) map.get("d"));
        assertNull(map.get("e"));
    }
}
