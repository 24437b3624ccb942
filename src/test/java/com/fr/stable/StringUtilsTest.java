/*
 * Checks the StringUtils blank and empty tests, the perfect helpers that add a mark only where it
 * is missing, comparison that ignores a mark at either end, a join that tolerates nulls, and
 * splitting text into lines.
 */
package com.fr.stable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.StringTokenizer;

import org.junit.Test;

public class StringUtilsTest {

    @Test
    public void blankAndEmpty() {
        assertTrue(StringUtils.isBlank(" \t\n"));
        // A single space is not empty, though it counts as blank.
        assertFalse(StringUtils.isEmpty(" "));
        assertTrue(StringUtils.isEmpty(null));
        assertTrue(StringUtils.isNotBlank(" a "));
    }

    @Test
    public void perfectAddsOnlyWhenMissing() {
        assertEquals("/a", StringUtils.perfectStart("a", "/"));
        assertEquals("/a", StringUtils.perfectStart("/a", "/"));
        assertEquals("a/", StringUtils.perfectEnd("a", "/"));
        assertEquals("/a/b/", StringUtils.perfectSurround("a/b", "/"));
        assertEquals("/a/b/", StringUtils.perfectSurround("/a/b/", "/"));
    }

    @Test
    public void equalsIgnoreDropsTheMarkAtBothEnds() {
        // Both sides are compared with a leading and trailing slash dropped, so it does not matter
        // where each one carries the mark; null never counts as equal.
        assertTrue(StringUtils.equalsIgnore("/a/b.cpt", "a/b.cpt/", "/"));
        assertFalse(StringUtils.equalsIgnore("/a/b", "/a/c", "/"));
        assertFalse(StringUtils.equalsIgnore(null, "a", "/"));
    }

    @Test
    public void joinAndLines() {
        // A null element joins as nothing, which leaves two commas side by side.
        assertEquals("a,,c", StringUtils.join(",", new String[]{"a", null, "c"}));
        // Both CRLF and LF end a line, so the text gives three tokens.
        StringTokenizer lines = StringUtils.text2StringTokenizer("one\r\ntwo\nthree");
        assertEquals(3, lines.countTokens());
        assertEquals("one", lines.nextToken());
    }
}
