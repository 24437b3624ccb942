/*
 * The three ways a full memory store can choose the entry it drops, plus a lenient parser that
 * reads a policy from a configured name.
 */
package com.fr.cache;

/**
 * The policy a full {@link MemoryStore} uses to choose the entry it drops.
 */
public enum MemoryStoreEvictionPolicy {

    /**
     * Least recently used: the entry not read or written for the longest time goes.
     */
    LRU,

    /**
     * Least frequently used: the entry with the fewest hits (out of a sample) goes.
     */
    LFU,

    /**
     * First in first out: the entry put first goes.
     */
    FIFO;

    /**
     * Reads a policy name as written by toString, ignoring case and surrounding blanks.
     * A null or unknown name gives LRU, the default policy.
     *
     * @param policy the policy name
     * @return the policy
     */
    public static MemoryStoreEvictionPolicy fromString(String policy) {
        if (policy != null) {
            // Example: " lfu " trims to "lfu" and matches LFU, while "random" matches nothing and
            // gives LRU, so a misspelt setting quietly becomes LRU.
            String name = policy.trim();
            MemoryStoreEvictionPolicy[] values = values();
            for (int i = 0; i < values.length; i++) {
                if (values[i].name().equalsIgnoreCase(name)) {
                    return values[i];
                }
            }
        }
        return LRU;
    }
}
