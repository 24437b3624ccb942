/*
 * A cache entry that pairs a fixed key and value with counters that the stores and the expiry
 * check read. updateAccessStatistics raises the hit count and moves the last access time, which
 * also pushes back idle expiry. The two lifespan setters mark the entry as having its own
 * lifespan, and isExpired checks the limits only once that mark is set. Times are milliseconds
 * from System.currentTimeMillis, while the lifespan values are in seconds.
 */
package com.fr.cache;

/**
 * One cache entry: a key, a value, its access statistics and its lifespan.
 * <p/>
 * The lifespan is given in seconds. A time to live counts from the creation of the entry, a time
 * to idle from its last access (or its creation if it was never accessed). 0 means no limit, so
 * an entry with both values 0 never expires.
 */
public class Unity {

    private static final long ONE_SECOND = 1000L;

    private final Object key;
    private final Object value;

    private long hitCount;
    private long creationTime;
    private long lastAccessTime;
    private long lastUpdateTime;

    private int timeToLive;
    private int timeToIdle;
    private boolean lifespanSet;

    public Unity(Object key, Object value) {
        this.key = key;
        this.value = value;
        // The creation time is fixed here and updateUpdateStatistics does not move it, so the time
        // to live always counts from construction.
        this.creationTime = System.currentTimeMillis();
    }

    /**
     * @return the key
     */
    public final Object getObjectKey() {
        return key;
    }

    /**
     * @return the key
     */
    public final Object getKey() {
        return key;
    }

    /**
     * @return the value
     */
    public final Object getObjectValue() {
        return value;
    }

    /**
     * @return how many times the entry was read since it was last put
     */
    public final long getHitCount() {
        return hitCount;
    }

    /**
     * Sets the time to live in seconds, 0 for no limit. The entry then keeps its own lifespan
     * instead of the cache defaults.
     *
     * @param timeToLiveSeconds seconds
     */
    public final void setTimeToLive(int timeToLiveSeconds) {
        // Negative seconds are clamped to 0, which means no limit, and the lifespan flag is set
        // even then.
        this.timeToLive = Math.max(0, timeToLiveSeconds);
        this.lifespanSet = true;
    }

    /**
     * Sets the time to idle in seconds, 0 for no limit. The entry then keeps its own lifespan
     * instead of the cache defaults.
     *
     * @param timeToIdleSeconds seconds
     */
    public final void setTimeToIdle(int timeToIdleSeconds) {
        this.timeToIdle = Math.max(0, timeToIdleSeconds);
        this.lifespanSet = true;
    }

    /**
     * @return true if a lifespan was set on this entry
     */
    public final boolean isLifespanSet() {
        return lifespanSet;
    }

    /**
     * Counts a read: one more hit, and the last access time becomes now.
     */
    public final void updateAccessStatistics() {
        lastAccessTime = System.currentTimeMillis();
        hitCount++;
    }

    /**
     * Forgets the reads: no hits and no last access.
     */
    public final void resetAccessStatistics() {
        // With lastAccessTime at 0, the idle check falls back to creationTime through Math.max.
        lastAccessTime = 0;
        hitCount = 0;
    }

    /**
     * Records that the entry replaced an earlier one under the same key.
     */
    public final void updateUpdateStatistics() {
        lastUpdateTime = System.currentTimeMillis();
    }

    /**
     * An entry without a lifespan never expires.
     *
     * @return true if the time to live or the time to idle has passed
     */
    public final boolean isExpired() {
        if (!lifespanSet) {
            return false;
        }
        // Both limits at 0 give Long.MAX_VALUE, which the clock can never exceed, so such an entry
        // never expires even with the flag set.
        return System.currentTimeMillis() > getExpirationTime();
    }

    /**
     * @return the time in milliseconds after which the entry is expired, Long.MAX_VALUE if never
     */
    private long getExpirationTime() {
        long expiration = Long.MAX_VALUE;
        if (timeToLive > 0) {
            // The multiplication with the long ONE_SECOND widens timeToLive to long, so large
            // second counts do not overflow int.
            expiration = creationTime + timeToLive * ONE_SECOND;
        }
        if (timeToIdle > 0) {
            long mostRecent = Math.max(creationTime, lastAccessTime);
            // Example: a time to live of 60, a time to idle of 10, creation at T and a last read
            // at T + 5000 ms give min(T + 60000, T + 15000) = T + 15000. The entry therefore
            // expires 10 seconds after that read.
            expiration = Math.min(expiration, mostRecent + timeToIdle * ONE_SECOND);
        }
        return expiration;
    }
}
