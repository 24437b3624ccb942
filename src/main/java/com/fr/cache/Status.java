package com.fr.cache;

/**
 * The life-cycle state of a cache or of the cache manager.
 */
public enum Status {

    /**
     * Created but not ready for use yet.
     */
    STATUS_UNINITIALISED,

    /**
     * Ready for use.
     */
    STATUS_ALIVE,

    /**
     * Shut down, no longer usable.
     */
    STATUS_SHUTDOWN
}
