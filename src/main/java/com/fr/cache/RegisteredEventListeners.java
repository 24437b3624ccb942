/*
 * Holds one cache's listeners in a copy-on-write set and passes each notification to all of them
 * along with the owning cache. Registration and notification need no lock, because each walk runs
 * over a snapshot. A listener added during a notification therefore does not receive that
 * notification. dispose tells every listener to dispose and then empties the set.
 */
package com.fr.cache;

import java.util.Iterator;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * The listeners of one cache. Notifications are delivered to every registered listener in
 * registration order.
 */
public class RegisteredEventListeners {

    private final FRCache cache;

    /**
     * The copy-on-write set keeps insertion order and rejects an element equal to one already
     * present, which gives registration order and no duplicates.
     */
    private final Set<CacheEventAdapter> cacheEventListeners = new CopyOnWriteArraySet<CacheEventAdapter>();

    public RegisteredEventListeners(FRCache cache) {
        this.cache = cache;
    }

    /**
     * Adds a listener. A listener already registered is not added twice.
     *
     * @param listener the listener
     * @return true if it was added
     */
    public final boolean registerListener(CacheEventAdapter listener) {
        if (listener == null) {
            return false;
        }
        return cacheEventListeners.add(listener);
    }

    /**
     * Tells every listener that the entry left the cache. A null entry (nothing was removed)
     * is not reported.
     *
     * @param unity the entry removed
     * @throws CacheException if a listener fails
     */
    public final void notifyElementRemoved(Unity unity) throws CacheException {
        if (unity == null) {
            return;
        }
        Iterator<CacheEventAdapter> it = cacheEventListeners.iterator();
        while (it.hasNext()) {
            // A listener that throws stops delivery, so later listeners miss this removal and the
            // exception reaches the caller.
            it.next().notifyElementRemoved(cache, unity);
        }
    }

    /**
     * Tells every listener that the entry expired. Only an entry that is really expired is
     * reported; null or a live entry is ignored.
     *
     * @param unity the entry
     */
    public final void notifyElementExpiry(Unity unity) {
        if (unity == null || !unity.isExpired()) {
            return;
        }
        Iterator<CacheEventAdapter> it = cacheEventListeners.iterator();
        while (it.hasNext()) {
            it.next().notifyElementExpired(cache, unity);
        }
    }

    /**
     * Disposes every listener and forgets them.
     */
    public final void dispose() {
        Iterator<CacheEventAdapter> it = cacheEventListeners.iterator();
        while (it.hasNext()) {
            it.next().dispose();
        }
        // Cleared only after the loop, so every listener present when the walk started is disposed
        // first.
        cacheEventListeners.clear();
    }
}
