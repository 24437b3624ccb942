package com.fr.cache;

import java.util.HashMap;
import java.util.Iterator;

/**
 * An LFU implementation. To improve speed a random sample of elements is used to find
 * the least frequently used element on remove.
 *
 */
public class LfuMemoryStore extends MemoryStore {

	
    /**
     * Constructor
     *
     */
    protected LfuMemoryStore(FRCache cache) {
        super(cache);
        // A HashMap keeps no order, so victims are chosen by sampling rather than by position.
        map = new HashMap();
    }



    /**
     * Makes room in the store when it is full.
     * @param unityJustAdded The entry just added.
     */
    @Override
    public final synchronized void doPut(Unity unityJustAdded) {
        // Synchronized on the store. When full, exactly one entry is removed per put.
        if (isFull()) {
            removeLfuElement(unityJustAdded);
        }
    }

    /**
     * Removes the element chosen by the eviction policy. Expired elements are removed and
     * reported as expired, others are evicted.
     *
     */
    private void removeLfuElement(Unity unityJustAdded) {
        Unity unity = findRelativelyUnused(unityJustAdded);
        // An expired victim is reported as expired. A live one is passed to evict before it is
        // removed.
        if (unity.isExpired()) {
            remove(unity.getObjectKey());
            notifyExpiry(unity);
        } else {
            evict(unity);
            remove(unity.getObjectKey());
        }
    }

    /**
     * This method makes a random selection of elements and returns the
     * element with the lowest hit count.
     *
     */
    private final Unity findRelativelyUnused(Unity unityJustAdded) {
        LfuPolicyHelper.Metadata[] meta = sampleElements(map.size());
        // The entry just added is handed to leastHit alongside the sample.
        LfuPolicyHelper.Metadata elMeta = LfuPolicyHelper.leastHit(meta, new UnityMetadata(unityJustAdded));
        return (Unity) map.get(elMeta.getObjectKey());
    }

    private LfuPolicyHelper.Metadata[] sampleElements(int size) {
        // skip[i] is the number of values passed over before sample i is taken. For example, skip
        // {2,0,3} takes positions 2, 3 and 7. The walk uses the sum of skip plus its length, which
        // must not exceed the map size or next() throws.
        int[] skip = LfuPolicyHelper.generateRandomSample(size);
        UnityMetadata[] mList = new UnityMetadata[skip.length];

        Iterator en = map.values().iterator();
        for (int i = 0; i < skip.length; i++) {
            for (int j = 0; j < skip[i]; j++) {
                en.next();
            }
            mList[i] = new UnityMetadata((Unity) en.next());
        }
        return mList;
    }

    private class UnityMetadata implements LfuPolicyHelper.Metadata {

        private Unity unity;

        public UnityMetadata(Unity unity) {
            this.unity = unity;
        }

        public Object getObjectKey() {
            return unity.getObjectKey();
        }

        public long getHitCount() {
            return unity.getHitCount();
        }

        @Override
        public int hashCode() {
            // A null entry hashes to 0.
            return (unity != null) ? unity.getKey().hashCode() : 0;
        }

        @Override
        public boolean equals(Object other) {
            if ((other == null) || !(other instanceof LfuPolicyHelper.Metadata)) {
                return false;
            }
            LfuPolicyHelper.Metadata meta = (LfuPolicyHelper.Metadata) other;
            // Equality depends only on the object key.
            return getObjectKey().equals(meta.getObjectKey());
        }
    }
}
