package com.fr.cache;

/**
 * A cache listener with empty bodies. Subclasses override the notifications they need and
 * register with {@link RegisteredEventListeners#registerListener(CacheEventAdapter)}.
 */
public class CacheEventAdapter {

    /**
     * Called after an entry left the cache, by remove or to make room.
     *
     * @param cache the cache
     * @param unity the entry removed
     * @throws CacheException if the listener fails
     */
    public void notifyElementRemoved(FRCache cache, Unity unity) throws CacheException {
    }

    /**
     * Called when an entry is found expired and is dropped.
     *
     * @param cache the cache
     * @param unity the expired entry
     */
    public void notifyElementExpired(FRCache cache, Unity unity) {
    }

    /**
     * Called when the cache is disposed, while its store still holds the entries.
     */
    public void dispose() {
    }
}
