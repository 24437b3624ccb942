/*
 * The in-memory map behind a cache, with every public operation synchronized on the store so that
 * map access and statistics updates are serialized. create picks the subclass from the cache's
 * eviction policy. put stores the entry and then hands it to doPut, so a subclass can evict while
 * the new entry already counts toward the size. Subclasses use isFull, evict and notifyExpiry to
 * decide and report, and the subclass itself removes the entry from the map. The cache, not the
 * store, notifies listeners of ordinary removes.
 */
package com.fr.cache;

import java.util.Map;

/**
 * The in-memory part of a {@link FRCache}. Subclasses supply the map and, through
 * {@link #doPut(Unity)} or the map itself, the eviction policy that keeps the store within the
 * cache's maximum number of elements.
 */
public abstract class MemoryStore {

    /**
     * The cache this store belongs to.
     */
    protected FRCache cache;

    /**
     * The entries, key to {@link Unity}. Created by the subclass constructor.
     */
    protected Map map;

    protected MemoryStore(FRCache cache) {
        this.cache = cache;
    }

    /**
     * Creates the store matching the cache's eviction policy: LFU or FIFO when configured,
     * LRU otherwise.
     *
     * @param cache the cache
     * @return the new store
     */
    public static MemoryStore create(FRCache cache) {
        MemoryStoreEvictionPolicy policy = cache.getMemoryStoreEvictionPolicy();
        // Policies are compared by identity, which holds for enum constants; a null policy falls
        // through to LRU.
        if (policy == MemoryStoreEvictionPolicy.LFU) {
            return new LfuMemoryStore(cache);
        } else if (policy == MemoryStoreEvictionPolicy.FIFO) {
            return new FifoMemoryStore(cache);
        }
        return new LruMemoryStore(cache);
    }

    /**
     * Puts an entry, replacing any entry under the same key, then lets the policy make room.
     *
     * @param unity the entry; null is ignored
     * @throws CacheException if a listener fails while room is made
     */
    public final synchronized void put(Unity unity) throws CacheException {
        if (unity != null) {
            // When the key is already present the old entry is replaced, so the size does not grow
            // and isFull stays false for a replacement.
            map.put(unity.getObjectKey(), unity);
            // doPut runs after the map insert and still inside the lock, so a subclass sees the
            // new entry in the map and no other thread can interleave.
            doPut(unity);
        }
    }

    /**
     * Called after each put. The default does nothing; stores whose map does not evict by
     * itself remove an entry here when the store is full.
     *
     * @param unity the entry just put
     * @throws CacheException if a listener fails
     */
    protected void doPut(Unity unity) throws CacheException {
    }

    /**
     * Gets an entry and counts the access (hit count and last access time).
     *
     * @param key the key
     * @return the entry, or null
     */
    public final synchronized Unity get(Object key) {
        Unity unity = (Unity) map.get(key);
        if (unity != null) {
            // This read path moves the last access time, which Unity uses to push back idle
            // expiry; getQuiet leaves both the time and the hit count untouched.
            unity.updateAccessStatistics();
        }
        return unity;
    }

    /**
     * Gets an entry without counting the access. An LRU store still moves the entry to the
     * most recently used end, as its map is access ordered.
     *
     * @param key the key
     * @return the entry, or null
     */
    public final synchronized Unity getQuiet(Object key) {
        return (Unity) map.get(key);
    }

    /**
     * Removes an entry. Listeners are not told; the cache does that.
     *
     * @param key the key
     * @return the entry removed, or null
     */
    public final synchronized Unity remove(Object key) {
        return (Unity) map.remove(key);
    }

    /**
     * @param key the key
     * @return true if an entry is stored under the key, expired or not
     */
    public final synchronized boolean containsKey(Object key) {
        return map.containsKey(key);
    }

    /**
     * @return a copy of the keys, so the caller may change the store while walking it
     */
    public final synchronized Object[] getKeyArray() {
        // The array is a snapshot, so keys removed afterwards may still appear in it, and get can
        // return null for some of them.
        return map.keySet().toArray();
    }

    /**
     * Checked after an entry was added: the store is full when it holds more entries than the
     * cache allows, so one entry has to go.
     *
     * @return true if an entry must be removed
     */
    protected final boolean isFull() {
        // Example: with a maximum of 100, the put that brings the map to 101 entries makes this
        // true, and removing one entry brings it back to the limit.
        return map.size() > cache.getMaxElementsInMemory();
    }

    /**
     * Reports an entry that leaves the store to make room. The caller removes it from the map.
     *
     * @param unity the entry
     * @throws CacheException if a listener fails
     */
    protected final void evict(Unity unity) throws CacheException {
        // Reports through notifyElementRemoved, which skips a null entry; a listener's
        // CacheException propagates out through doPut and put.
        cache.getCacheEventNotificationService().notifyElementRemoved(unity);
    }

    /**
     * Reports an entry that leaves the store because it expired. The caller removes it from
     * the map.
     *
     * @param unity the entry
     */
    protected final void notifyExpiry(Unity unity) {
        // Listeners hear of it only if Unity.isExpired is still true when the notification service
        // checks it.
        cache.getCacheEventNotificationService().notifyElementExpiry(unity);
    }

    /**
     * Drops every entry. The store is not used afterwards.
     */
    public synchronized void dispose() {
        map.clear();
    }
}
