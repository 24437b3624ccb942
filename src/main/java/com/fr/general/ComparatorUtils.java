/*
 * Gives one notion of equality and one of ordering for loosely typed cell and database values.
 * equals and compare first settle identity and nulls, then send numbers of any two classes through
 * compareNumber. compareNumber compares same-width integers as longs and everything else as
 * BigDecimal, falling back to doubles only for NaN, infinities and unreadable Number classes.
 * compare also reads a text against a number as a number, so compare(1, "1") is 0 while equals(1,
 * "1") is false. compareSQLType puts kind before value.
 */
package com.fr.general;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.text.Collator;
import java.util.Date;

/**
 * Null-safe equality and ordering of values that may be numbers of different kinds, texts,
 * dates or arrays.
 */
public class ComparatorUtils {

    private ComparatorUtils() {
    }

    /**
     * Null-safe equality. Two nulls are equal; numbers are equal when they have the same value
     * whatever their class (1, 1L, 1.0 and BigDecimal "1.00" are all equal); arrays are equal
     * element by element; anything else uses equals.
     */
    public static boolean equals(Object obj1, Object obj2) {
        if (obj1 == obj2) {
            return true;
        }
        if (obj1 == null || obj2 == null) {
            return false;
        }
        // Number pairs go by value, so equals(1, 1.0) is true; a number and a text never reach
        // compareNumber here, so equals(1, "1") falls to Integer.equals and is false.
        if (obj1 instanceof Number && obj2 instanceof Number) {
            return compareNumber((Number) obj1, (Number) obj2) == 0;
        }
        // Both sides must be arrays, of any component type including primitives; an int[] {1} and
        // an Object[] {1.0} are equal because elements go back through equals.
        if (obj1.getClass().isArray() && obj2.getClass().isArray()) {
            return arrayEquals(obj1, obj2);
        }
        return obj1.equals(obj2);
    }

    /**
     * Null-safe equality with no conversion: the values must be equal by equals (so 1 and 1.0
     * differ).
     */
    public static boolean equals_exactly(Object obj1, Object obj2) {
        if (obj1 == obj2) {
            return true;
        }
        if (obj1 == null || obj2 == null) {
            return false;
        }
        return obj1.equals(obj2);
    }

    /**
     * Null-safe, case-insensitive equality of texts.
     */
    public static boolean equalsIgnoreCase(String str1, String str2) {
        if (str1 == null) {
            return str2 == null;
        }
        return str1.equalsIgnoreCase(str2);
    }

    /**
     * Whether two column names name the same column: databases compare column names without
     * case, and surrounding blanks are ignored.
     */
    public static boolean tableDataColumnNameEquals(String name1, String name2) {
        if (name1 == null || name2 == null) {
            return name1 == name2;
        }
        return name1.trim().equalsIgnoreCase(name2.trim());
    }

    /**
     * Ordering of two values: null comes first; numbers compare by value; a number and a text
     * that reads as a number compare as numbers; dates by time; booleans false before true;
     * texts by their characters; two Comparables of the same class by compareTo; anything else
     * by its text.
     *
     * @return negative, zero or positive
     */
    public static int compare(Object obj1, Object obj2) {
        return compare(null, obj1, obj2);
    }

    /**
     * As compare(obj1, obj2), texts being compared by collator when it is not null.
     */
    public static int compare(Collator collator, Object obj1, Object obj2) {
        if (obj1 == obj2) {
            return 0;
        }
        if (obj1 == null) {
            return -1;
        }
        if (obj2 == null) {
            return 1;
        }
        if (obj1 instanceof Number && obj2 instanceof Number) {
            return compareNumber((Number) obj1, (Number) obj2);
        }
        // A text that reads as a decimal after trimming is compared by value: compare(1, " 2.5")
        // turns the text into BigDecimal 2.5, then compareNumber(1, 2.5) gives -1. A text that
        // does not read, such as "abc", falls through to the later cases.
        if (obj1 instanceof Number && obj2 instanceof String) {
            BigDecimal d2 = toBigDecimal((String) obj2);
            if (d2 != null) {
                return compareNumber((Number) obj1, d2);
            }
        }
        if (obj1 instanceof String && obj2 instanceof Number) {
            BigDecimal d1 = toBigDecimal((String) obj1);
            if (d1 != null) {
                return compareNumber(d1, (Number) obj2);
            }
        }
        if (obj1 instanceof Date && obj2 instanceof Date) {
            return sign(((Date) obj1).getTime(), ((Date) obj2).getTime());
        }
        if (obj1 instanceof String && obj2 instanceof String) {
            return compareText(collator, (String) obj1, (String) obj2);
        }
        // Requires the exact same class, so an Integer against a non-numeric String skips this and
        // ends as text: compare(1, "abc") compares "1" with "abc" and gives -1. The result of
        // compareTo is passed on without being squashed to -1, 0 or 1.
        if (obj1 instanceof Comparable && obj1.getClass() == obj2.getClass()) {
            return ((Comparable) obj1).compareTo(obj2);
        }
        // Last resort for mixed kinds, such as a Date against a String: the two toString texts are
        // ordered.
        return compareText(collator, obj1.toString(), obj2.toString());
    }

    /**
     * Ordering of values read from a database: values of different kinds are ordered by kind
     * (null, then numbers, dates, booleans, texts, then anything else), values of the same kind
     * as compare does.
     */
    public static int compareSQLType(Object obj1, Object obj2) {
        // Kind rank decides first, so a number always precedes any text even when the text reads
        // as a number: compareSQLType(5, "1") is -1 because rank 1 is below rank 4.
        int rank1 = sqlTypeRank(obj1);
        int rank2 = sqlTypeRank(obj2);
        if (rank1 != rank2) {
            return rank1 < rank2 ? -1 : 1;
        }
        return compare(obj1, obj2);
    }

    /**
     * Ranks follow the order stated for compareSQLType; anything not listed, arrays included, gets
     * 5 and so sorts after texts.
     */
    private static int sqlTypeRank(Object obj) {
        if (obj == null) {
            return 0;
        }
        if (obj instanceof Number) {
            return 1;
        }
        if (obj instanceof Date) {
            return 2;
        }
        if (obj instanceof Boolean) {
            return 3;
        }
        if (obj instanceof String) {
            return 4;
        }
        return 5;
    }

    private static int compareText(Collator collator, String s1, String s2) {
        // Collator results and String.compareTo differences are squashed to -1, 0 or 1, so callers
        // may compare against those exact values.
        int result = collator == null ? s1.compareTo(s2) : collator.compare(s1, s2);
        return result < 0 ? -1 : (result > 0 ? 1 : 0);
    }

    private static int compareNumber(Number n1, Number n2) {
        // Integer, Long, Short and Byte fit a long exactly, so comparing their longValue loses
        // nothing; BigInteger is not in this set and goes through BigDecimal.
        if (isIntegral(n1) && isIntegral(n2)) {
            return sign(n1.longValue(), n2.longValue());
        }
        if (isFloating(n1) || isFloating(n2)) {
            double d1 = n1.doubleValue();
            double d2 = n2.doubleValue();
            // NaN and infinities cannot become BigDecimal
            if (Double.isNaN(d1) || Double.isNaN(d2) || Double.isInfinite(d1) || Double.isInfinite(d2)) {
                // Double.compare puts NaN above every value, positive infinity included, and
                // treats NaN as equal to NaN.
                return Double.compare(d1, d2);
            }
        }
        // Finite values are compared exactly: the double 0.1 becomes BigDecimal 0.1, and compareTo
        // ignores scale, so it equals BigDecimal "0.10".
        BigDecimal b1 = toBigDecimal(n1);
        BigDecimal b2 = toBigDecimal(n2);
        // Only a Number class outside the listed ones whose toString is not decimal text gives
        // null; such pairs fall back to doubles.
        if (b1 == null || b2 == null) {
            return Double.compare(n1.doubleValue(), n2.doubleValue());
        }
        return b1.compareTo(b2);
    }

    private static boolean isIntegral(Number n) {
        return n instanceof Integer || n instanceof Long || n instanceof Short || n instanceof Byte;
    }

    private static boolean isFloating(Number n) {
        return n instanceof Double || n instanceof Float;
    }

    private static BigDecimal toBigDecimal(Number n) {
        if (n instanceof BigDecimal) {
            return (BigDecimal) n;
        }
        if (n instanceof BigInteger) {
            return new BigDecimal((BigInteger) n);
        }
        if (isIntegral(n)) {
            return BigDecimal.valueOf(n.longValue());
        }
        if (n instanceof Float) {
            // the decimal text of the float, so 0.1f equals 0.1
            return new BigDecimal(n.toString());
        }
        if (n instanceof Double) {
            // valueOf goes through the double's shortest decimal text rather than its exact binary
            // value, so 0.1 becomes 0.1 and not a long binary expansion.
            return BigDecimal.valueOf(n.doubleValue());
        }
        try {
            return new BigDecimal(n.toString());
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /**
     * Blank or non-decimal text gives null so callers fall back to non-numeric ordering;
     * BigDecimal accepts forms such as "1e3" and "-0.5".
     */
    private static BigDecimal toBigDecimal(String s) {
        String t = s.trim();
        if (t.length() == 0) {
            return null;
        }
        try {
            return new BigDecimal(t);
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /**
     * Compares rather than subtracts, since a subtraction could overflow for values far apart such
     * as Long.MIN_VALUE and 1.
     */
    private static int sign(long a, long b) {
        return a < b ? -1 : (a == b ? 0 : 1);
    }

    /**
     * Lengths must match first; elements then go through equals, so nested arrays and mixed number
     * classes are handled recursively.
     */
    private static boolean arrayEquals(Object array1, Object array2) {
        int len = java.lang.reflect.Array.getLength(array1);
        if (len != java.lang.reflect.Array.getLength(array2)) {
            return false;
        }
        for (int i = 0; i < len; i++) {
            if (!equals(java.lang.reflect.Array.get(array1, i), java.lang.reflect.Array.get(array2, i))) {
                return false;
            }
        }
        return true;
    }
}
