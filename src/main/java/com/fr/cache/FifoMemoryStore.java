package com.fr.cache;

import java.io.Serializable;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Set;

/**
 * A FIFO implementation
 *
 */
public class FifoMemoryStore extends MemoryStore {

    /**
     * Constructor
     *
     */
    public FifoMemoryStore(FRCache cache) {
        super(cache);
        // Insertion order is kept, so the first key is always the oldest put.
        map = new LinkedHashMap();
    }

    @Override
    protected final void doPut(Unity unity) throws CacheException {
        // At most one entry is removed per put. An expired victim is reported as expired, any
        // other as evicted.
        if (isFull()) {
            removeFirstUnity();
        }
    }
    /**
     * Gets the first Unity from the LinkedHashMap
     *
     * @return the first Element in the LinkedHashMap
     */
    Unity getFirstUnity() {
        if (map.size() == 0) {
            return null;
        }

        Unity unity = null;
        Set keySet = map.keySet();
        Iterator itr = keySet.iterator();
        // Only the first key of the iteration is read.
        if (itr.hasNext()) {
            Object key = itr.next();
            unity = (Unity) map.get(key);
        }
        return unity;
    }

    /**
     * Remove the first Unity from the LinkedHashMap
     *
     */
    private void removeFirstUnity() throws CacheException  {
        Unity unity = getFirstUnity();
        if (unity.isExpired()) {
            remove(unity.getObjectKey());
            notifyExpiry(unity);
        } else {
            //evict to make room for the new entry
            remove(unity.getObjectKey());
            evict(unity);
        }
    }
}
