package com.fr.cache;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * An LRU implementation based on an access-ordered LinkedHashMap.
 *
 */
public class LruMemoryStore extends MemoryStore {

    /**
     * Constructor
     *
     */
    public LruMemoryStore(FRCache cache) {
        super(cache);
        map = new SpoolingLinkedHashMap();
    }

    /**
     * An access-ordered extension of the LinkedHashMap class that removes the least recently used
     * item when it is expired or the store is full.
     */
    public final class SpoolingLinkedHashMap extends LinkedHashMap {

        private static final int INITIAL_CAPACITY = 100;
        private static final float GROWTH_FACTOR = 0.75f;

        /**
         * Constructor
         */
        public SpoolingLinkedHashMap() {
            // The third argument selects access order, so every get moves an entry to the tail and
            // the eldest is the least recently used.
            super(INITIAL_CAPACITY, GROWTH_FACTOR, true);
        }

        /**
         * Returns <tt>true</tt> if the oldest element should evicted on put.
         * Expired elements are evicted no matter what size the MemoryStore is.
         *
         * @param eldest the least recently accessed entry
         * @return true the eldest if we have too many, or it is expired.
         */
        @Override
        protected final boolean removeEldestEntry(Map.Entry eldest) {
            // LinkedHashMap calls this after each insert. Returning true makes the map drop the
            // eldest entry.
            Unity unity = (Unity) eldest.getValue();
            return removeLeastRecentlyUsedElement(unity);
        }

        private boolean removeLeastRecentlyUsedElement(Unity unity) throws CacheException {
            // An expired eldest is dropped whatever the size. Only the eldest is examined, so at
            // most one entry goes per put.
            if (unity.isExpired()) {
                notifyExpiry(unity);
                return true;
            } else if (isFull()) {
                //evict the eldest to make room
                evict(unity);
                // evict only notifies. The map performs the actual removal because true is
                // returned.
                return true;
            } else {
                return false;
            }
        }
    }
}
