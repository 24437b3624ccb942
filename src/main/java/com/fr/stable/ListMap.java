/*
 * Extends an insertion-ordered hash map with access by position. getByIndex and getKeyByIndex walk
 * the entry iterator through entryAt, and indexOf walks the key iterator. put(index, key, value)
 * rebuilds the whole map to place an entry at a position. Reads by position and indexOf take time
 * linear in the position.
 */
package com.fr.stable;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A map that keeps its entries in the order they were first put, and can be read by position.
 */
public class ListMap extends LinkedHashMap {

    private static final long serialVersionUID = 1L;

    public ListMap() {
        super();
    }

    public ListMap(int initialCapacity) {
        // Math.max raises a negative or zero request to 1, so a negative capacity never reaches
        // the base constructor, which would throw.
        super(Math.max(initialCapacity, 1));
    }

    public ListMap(Map map) {
        super(map);
    }

    /**
     * @param index the position (0 for the entry put first)
     * @return the value at that position
     * @throws IndexOutOfBoundsException when there is no entry at that position
     */
    public Object getByIndex(int index) {
        return entryAt(index).getValue();
    }

    /**
     * @param index the position (0 for the entry put first)
     * @return the key at that position
     * @throws IndexOutOfBoundsException when there is no entry at that position
     */
    public Object getKeyByIndex(int index) {
        return entryAt(index).getKey();
    }

    /**
     * @return the position of the key; -1 when it is not in the map
     */
    public int indexOf(Object key) {
        int i = 0;
        for (Iterator it = keySet().iterator(); it.hasNext(); i++) {
            Object k = it.next();
            // A null key is matched with ==, other keys with equals, so a null key stored in the
            // map is found too.
            if (key == null ? k == null : key.equals(k)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Puts the entry at a position: the entry standing there is replaced by key and value, so a
     * renamed key keeps its place ({a=1, b=2} with put(0, "c", 1) gives {c=1, b=2}). An index equal
     * to the size appends. Another entry with the same key is dropped.
     *
     * @return the value of the replaced entry, null when appending
     * @throws IndexOutOfBoundsException when index is below 0 or above the size
     */
    public Object put(int index, Object key, Object value) {
        if (index < 0 || index > size()) {
            throw new IndexOutOfBoundsException("Index: " + index + ", Size: " + size());
        }
        // Keys and values are copied out in the same iteration order, so keys[i] and values[i]
        // stay paired across the clear that follows.
        Object[] keys = keySet().toArray();
        Object[] values = values().toArray();
        Object old = index < keys.length ? values[index] : null;
        clear();
        // Rebuilding in the old order puts the new entry at index and skips every other old entry
        // with the same key, so later entries move down one place: {a=1, b=2} with put(1, "a", 9)
        // skips a at 0, then places a=9 at 1, giving {a=9}.
        for (int i = 0; i < keys.length; i++) {
            if (i == index) {
                super.put(key, value);
            } else if (!(keys[i] == null ? key == null : keys[i].equals(key))) {
                super.put(keys[i], values[i]);
            }
        }
        // Appends only when index equals the old size; for a smaller index the loop has already
        // placed the entry.
        if (index == keys.length) {
            super.put(key, value);
        }
        return old;
    }

    private Map.Entry entryAt(int index) {
        // Bounds are checked before iterating, so a bad index gets an IndexOutOfBoundsException
        // with the size instead of a NoSuchElementException from the iterator.
        if (index < 0 || index >= size()) {
            throw new IndexOutOfBoundsException("Index: " + index + ", Size: " + size());
        }
        Iterator it = entrySet().iterator();
        for (int i = 0; i < index; i++) {
            it.next();
        }
        return (Map.Entry) it.next();
    }
}
