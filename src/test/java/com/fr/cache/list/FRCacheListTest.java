/*
 * Checks that once an unreferenced FRCacheList is collected, its prefix "gone" is reusable as
 * "FRCLgone".
 */
package com.fr.cache.list;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class FRCacheListTest {

    @Test
    public void prefixIsFreedWhenTheListIsGone() {
        new FRCacheList(10, "gone");
        for (int i = 0; i < 10; i++) {
            System.gc();
            System.runFinalization();
        }
        assertEquals("FRCLgone", new FRCacheList(10, "gone").getPrefix());
    }
}
