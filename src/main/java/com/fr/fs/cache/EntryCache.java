/*
 * Caches directory entries keyed by type and id, loading misses through EntryControl. Only clones
 * are stored and only clones are returned, so the cached object is never the one a caller holds.
 * EntryControl.saveOrUpdateEntry refreshes the cache after a commit, and any environment change
 * empties it.
 */
package com.fr.fs.cache;

import com.fr.fs.control.EntryControl;
import com.fr.fs.web.platform.entry.MobileBaseEntry;
import com.fr.general.GeneralContext;
import com.fr.stable.EnvChangedListener;

import java.util.HashMap;
import java.util.Map;

/**
 * Cache of the platform directory entries by type and id. It hands out copies, so a caller may
 * change an entry without touching the cache until the entry is saved (EntryControl).
 */
public class EntryCache {

    private static final Map<String, MobileBaseEntry> CACHE = new HashMap<String, MobileBaseEntry>();

    static {
        GeneralContext.addEnvChangedListener(new EnvChangedListener() {
            public void envChanged() {
                clear();
            }
        });
    }

    private EntryCache() {
    }

    private static String key(int type, long id) {
        // Type 2 with id 15 gives the key "2:15"; the separator keeps pairs such as 1/23 and 12/3
        // apart.
        return type + ":" + id;
    }

    /**
     * @return a copy of the entry, or null when there is none
     * @throws Exception when the database cannot be read
     */
    public static MobileBaseEntry getCacheEntry(int type, long id) throws Exception {
        MobileBaseEntry entry;
        synchronized (CACHE) {
            entry = CACHE.get(key(type, id));
        }
        // A miss is loaded outside the lock, so the database read does not block other lookups. A
        // null load is not cached and is tried again on the next call.
        if (entry == null) {
            entry = EntryControl.getInstance().loadEntry(type, id);
            if (entry == null) {
                return null;
            }
            putCacheEntry(entry);
        }
        return (MobileBaseEntry) entry.clone();
    }

    /**
     * Keeps a copy of a saved entry.
     */
    public static void putCacheEntry(MobileBaseEntry entry) throws CloneNotSupportedException {
        if (entry == null) {
            return;
        }
        MobileBaseEntry copy = (MobileBaseEntry) entry.clone();
        synchronized (CACHE) {
            CACHE.put(key(entry.getEntryType(), entry.getId()), copy);
        }
    }

    public static void clear() {
        synchronized (CACHE) {
            CACHE.clear();
        }
    }
}
