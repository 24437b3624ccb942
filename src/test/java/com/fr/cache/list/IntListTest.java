/*
 * Checks IntList, a growable list of ints: growth beyond its initial capacity, insertion at an
 * index that shifts later elements, contain, set, bounds checks based on size rather than
 * capacity, and range helpers that produce half-open sequences.
 */
package com.fr.cache.list;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class IntListTest {

    @Test
    public void growsAndInserts() {
        // The capacity is 1, so the 100 adds must grow the backing storage many times.
        IntList list = new IntList(1);
        for (int i = 0; i < 100; i++) {
            list.add(i);
        }
        // Inserting -1 at index 0 shifts 0..99 one place right, giving size 101 with 99 last.
        list.add(0, -1);
        assertEquals(101, list.size());
        assertEquals(-1, list.get(0));
        assertEquals(99, list.get(100));
        assertTrue(list.contain(50));
        assertFalse(list.contain(100));
        list.set(1, 7);
        assertEquals(7, list.get(1));
    }

    @Test(expected = IndexOutOfBoundsException.class)
    public void capacityIsNotSize() {
        // Capacity 10 gives room but no elements, so index 3 is outside the size of 0 and set
        // throws.
        new IntList(10).set(3, 1);
    }

    @Test
    public void ranges() {
        assertArrayEquals(new int[]{0, 1, 2}, IntList.range(3));
        // The upper bound is excluded: range(2, 4) gives 2 and 3, and equal bounds give an empty
        // array.
        assertArrayEquals(new int[]{2, 3}, IntList.range(2, 4));
        assertEquals(0, IntList.range(4, 4).length);
    }
}
