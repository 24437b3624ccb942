/*
 * Exercises FRCache with each eviction policy, with per-element lifespans and with disposal.
 * createCache builds a named cache from a CacheConfiguration with the given capacity and policy
 * name. It registers a listener that records the keys of removed and expired elements. JUnit
 * creates a new test instance for each method, so both lists start empty in every test, and the
 * tests compare them with the keys each policy must drop.
 */
package com.fr.cache;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class FRCacheTest {

    /**
     * Collects keys from notifyElementRemoved, which fires for evictions and also when an expired
     * element is taken out.
     */
    private final List<Object> removed = new ArrayList<Object>();
    private final List<Object> expired = new ArrayList<Object>();

    private FRCache createCache(String policy, int max) {
        CacheConfiguration config = new CacheConfiguration();
        config.setName("test");
        config.setMaxElementsInMemory(max);
        config.setMemoryStoreEvictionPolicy(policy);
        FRCache cache = new FRCache(config);
        cache.getCacheEventNotificationService().registerListener(new CacheEventAdapter() {
            public void notifyElementRemoved(FRCache cache, Unity unity) {
                removed.add(unity.getObjectKey());
            }

            public void notifyElementExpired(FRCache cache, Unity unity) {
                expired.add(unity.getObjectKey());
            }
        });
        return cache;
    }

    @Test
    public void testLruEvictsLeastRecentlyUsed() {
        FRCache cache = createCache("LRU", 2);
        assertTrue(cache.getStore() instanceof LruMemoryStore);
        cache.put("a", "1");
        cache.put("b", "2");
        // Trace with capacity 2: reading a makes b the least recently used, so putting c evicts b
        // and sends one removal.
        cache.get("a");
        cache.put("c", "3");
        assertNull(cache.getObject("b"));
        assertEquals("1", cache.getObject("a"));
        assertEquals("3", cache.getObject("c"));
        assertEquals(1, removed.size());
        assertEquals("b", removed.get(0));
    }

    @Test
    public void testLfuEvictsLeastHitExceptJustAdded() {
        // The lower-case "lfu" still selects LfuMemoryStore, so policy names are matched
        // regardless of case.
        FRCache cache = createCache("lfu", 3);
        assertTrue(cache.getStore() instanceof LfuMemoryStore);
        cache.put("a", "1");
        cache.put("b", "2");
        cache.put("c", "3");
        cache.get("a");
        cache.get("a");
        cache.get("c");
        // Trace with capacity 3: the hits are a=2, b=0 and c=1, so adding d evicts b. The new d,
        // with no hits yet, is not taken as the victim.
        cache.put("d", "4");
        assertEquals(1, removed.size());
        assertEquals("b", removed.get(0));
        assertNull(cache.getObject("b"));
        assertNotNull(cache.getObject("d"));
    }

    @Test
    public void testFifoEvictsFirstPut() {
        FRCache cache = createCache("FIFO", 2);
        assertTrue(cache.getStore() instanceof FifoMemoryStore);
        cache.put("a", "1");
        cache.put("b", "2");
        // The read does not change FIFO order: a was put first, so it is the one that leaves when
        // c arrives, and two keys remain.
        cache.get("a");
        cache.put("c", "3");
        assertEquals(1, removed.size());
        assertEquals("a", removed.get(0));
        assertEquals(2, cache.getStore().getKeyArray().length);
    }

    @Test
    public void testUnknownPolicyIsLru() {
        // An unknown name or null falls back to LRU, while FIFO's toString() parses back to FIFO.
        assertEquals(MemoryStoreEvictionPolicy.LRU, MemoryStoreEvictionPolicy.fromString("none"));
        assertEquals(MemoryStoreEvictionPolicy.LRU, MemoryStoreEvictionPolicy.fromString(null));
        assertEquals(MemoryStoreEvictionPolicy.FIFO,
                MemoryStoreEvictionPolicy.fromString(MemoryStoreEvictionPolicy.FIFO.toString()));
    }

    @Test
    public void testTimeToLiveExpiry() throws Exception {
        FRCache cache = createCache("LRU", 10);
        Unity unity = new Unity("a", "1");
        // The element lives for 1 second, and the 1200 ms sleep below passes that limit.
        unity.setTimeToLive(1);
        cache.put(unity);
        cache.put("b", "2");
        assertEquals("1", cache.getObject("a"));
        Thread.sleep(1200);
        // Reading an expired element returns null, sends one expired and one removed event, and
        // takes the key out of the store.
        assertNull(cache.get("a"));
        assertEquals(1, expired.size());
        assertEquals("a", expired.get(0));
        assertEquals(1, removed.size());
        // the default lifespan of the configuration (40 s) still holds for b
        assertEquals("2", cache.getObject("b"));
        assertFalse(cache.getStore().containsKey("a"));
    }

    @Test
    public void testLifespanRules() {
        Unity unity = new Unity("k", "v");
        assertFalse(unity.isLifespanSet());
        assertFalse(unity.isExpired());
        // Setting both values to 0 marks the lifespan as set, and 0 is taken as no limit.
        unity.setTimeToLive(0);
        unity.setTimeToIdle(0);
        assertTrue(unity.isLifespanSet());
        // 0 means no limit
        assertFalse(unity.isExpired());

        FRCache cache = createCache("LRU", 10);
        Unity withDefaults = new Unity("x", "y");
        // An element with no lifespan of its own gets one when it is put into the cache.
        cache.put(withDefaults);
        assertTrue(withDefaults.isLifespanSet());
    }

    @Test
    public void testDisposedCacheRefusesAccess() {
        FRCache cache = createCache("LRU", 10);
        cache.put("a", "1");
        cache.dispose();
        assertEquals(Status.STATUS_SHUTDOWN, cache.getStatus());
        try {
            // After dispose() the status is STATUS_SHUTDOWN and get must throw
            // IllegalStateException. Returning from the catch block is how the test passes.
            cache.get("a");
        } catch (IllegalStateException e) {
            return;
        }
        throw new AssertionError("a disposed cache must refuse get");
    }

    @Test
    public void testRandomSampleStaysInPopulation() {
        for (int size = 0; size < 200; size++) {
            // The sample has min(size, 30) entries. Adding one step per entry to its skip must not
            // go past size, so walking the sample stays inside the population. For size 10 there
            // are 10 entries, so every skip has to be 0.
            int[] skips = LfuPolicyHelper.generateRandomSample(size);
            assertEquals(Math.min(size, 30), skips.length);
            int walk = skips.length;
            for (int i = 0; i < skips.length; i++) {
                walk += skips[i];
            }
            assertTrue(walk <= size);
        }
    }
}
