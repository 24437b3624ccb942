/*
 * Pins the comparison rules of ComparatorUtils. Equality and ordering handle nulls, numbers of
 * different classes compare by value, arrays compare element by element, and compareSQLType sorts
 * by kind before value.
 */
package com.fr.general;

import org.junit.Test;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class ComparatorUtilsTest {

    @Test
    public void equalsIsNullSafe() {
        assertTrue(ComparatorUtils.equals(null, null));
        assertFalse(ComparatorUtils.equals(null, "a"));
        assertFalse(ComparatorUtils.equals("a", null));
        assertTrue(ComparatorUtils.equals("a", "a"));
    }

    @Test
    public void numbersOfDifferentKindsAreEqualByValue() {
        assertTrue(ComparatorUtils.equals(new Integer(1), new Long(1)));
        assertTrue(ComparatorUtils.equals(new Integer(1), new Double(1.0)));
        assertTrue(ComparatorUtils.equals(new BigDecimal("1.00"), new Integer(1)));
        // 0.1f widened to double is 0.10000000149011612, not 0.1, so this equality cannot come
        // from simply widening both values to double.
        assertTrue(ComparatorUtils.equals(new Float(0.1f), new Double(0.1)));
        assertFalse(ComparatorUtils.equals(new Integer(1), new Double(1.5)));
        // a number is not equal to its text
        assertFalse(ComparatorUtils.equals(new Integer(1), "1"));
    }

    @Test
    public void arraysAreEqualElementByElement() {
        // Element pairs follow the same value rule, so Integer 2 matches Long 2, and a difference
        // in length alone makes arrays unequal.
        assertTrue(ComparatorUtils.equals(new Object[]{"a", new Integer(2)}, new Object[]{"a", new Long(2)}));
        assertFalse(ComparatorUtils.equals(new Object[]{"a"}, new Object[]{"a", "b"}));
    }

    @Test
    public void equalsExactlyDoesNotConvertNumbers() {
        // equals_exactly skips the numeric conversion, so Integer 1 and Double 1.0 differ.
        assertFalse(ComparatorUtils.equals_exactly(new Integer(1), new Double(1.0)));
        assertTrue(ComparatorUtils.equals_exactly(new Integer(1), new Integer(1)));
        assertTrue(ComparatorUtils.equals_exactly(null, null));
    }

    @Test
    public void caseInsensitiveComparisons() {
        assertTrue(ComparatorUtils.equalsIgnoreCase("Abc", "aBC"));
        assertFalse(ComparatorUtils.equalsIgnoreCase("Abc", null));
        // Column names compare without regard to case and to the leading blank.
        assertTrue(ComparatorUtils.tableDataColumnNameEquals(" NAME", "name"));
    }

    @Test
    public void compareOrdersNullsFirstAndNumbersByValue() {
        assertTrue(ComparatorUtils.compare(null, new Integer(1)) < 0);
        assertTrue(ComparatorUtils.compare(new Integer(1), null) > 0);
        assertEquals(0, ComparatorUtils.compare(new Integer(2), new Double(2.0)));
        // Long 10 against BigDecimal 9.5 must compare as 10 > 9.5, without cutting off the
        // fraction.
        assertTrue(ComparatorUtils.compare(new Long(10), new BigDecimal("9.5")) > 0);
        // Comparing the texts "10" and "9" would give a negative result, so a number against text
        // is not ordered as two strings.
        assertTrue(ComparatorUtils.compare(new Integer(10), "9") > 0);
        assertTrue(ComparatorUtils.compare("abc", "abd") < 0);
        assertTrue(ComparatorUtils.compare(new Date(1000), new Date(2000)) < 0);
    }

    @Test
    public void compareSQLTypeOrdersByKindFirst() {
        List<Object> values = new ArrayList<Object>();
        values.add("text");
        values.add(new Integer(3));
        values.add(null);
        values.add(new Date(0));
        values.add(new Double(1.5));
        Collections.sort(values, new java.util.Comparator<Object>() {
            public int compare(Object o1, Object o2) {
                return ComparatorUtils.compareSQLType(o1, o2);
            }
        });
        // Expected order: null first, then the numbers by value whatever their class, then the
        // Date, and text last.
        assertEquals(null, values.get(0));
        assertEquals(new Double(1.5), values.get(1));
        assertEquals(new Integer(3), values.get(2));
        assertEquals(new Date(0), values.get(3));
        assertEquals("text", values.get(4));
    }
}
