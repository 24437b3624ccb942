/*
 * Checks ArrayUtils helpers: joining and appending keep the array's element type, lookups handle
 * null elements, and the empty check and length treat a null array as empty.
 */
package com.fr.stable;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class ArrayUtilsTest {

    @Test
    public void addAllKeepsTheComponentType() {
        // The result can be cast back to String[] because the component type of the input is kept.
        Object[] joined = ArrayUtils.addAll(new String[]{"a"}, new String[]{"b", "c"});
        String[] strings = (String[]) joined;
        assertArrayEquals(new String[]{"a", "b", "c"}, strings);
        // A null first array acts as an empty one.
        assertArrayEquals(new String[]{"b"}, (String[]) ArrayUtils.addAll(null, new String[]{"b"}));
    }

    @Test
    public void addAppends() {
        String[] result = (String[]) ArrayUtils.add(new String[]{"a"}, "b");
        assertArrayEquals(new String[]{"a", "b"}, result);
        assertArrayEquals(new String[]{"x"}, (String[]) ArrayUtils.add(null, "x"));
    }

    @Test
    public void containsAndEmpty() {
        assertTrue(ArrayUtils.contains(new int[]{1, 3}, 3));
        assertFalse(ArrayUtils.contains(new int[]{1, 3}, 2));
        // A null element is found by a null search value.
        assertTrue(ArrayUtils.contains(new String[]{"a", null}, null));
        assertEquals(1, ArrayUtils.indexOf(new String[]{"a", "b"}, "b"));
        assertTrue(ArrayUtils.isEmpty((Object[]) null));
        assertTrue(ArrayUtils.isEmpty(new byte[0]));
        assertFalse(ArrayUtils.isEmpty(new Object[1]));
        // getLength of null is 0 rather than an error.
        assertEquals(0, ArrayUtils.getLength(null));
        assertEquals(3, ArrayUtils.getLength(new int[3]));
    }
}
