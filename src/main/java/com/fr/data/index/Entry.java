/*
 * Pairs an index key with the row number it came from; toString prints the pair as key@row, for
 * example "A@3".
 */
package com.fr.data.index;

/**
 * A key of an index with the row it comes from.
 */
class Entry {

    Object key;
    int row;

    Entry(Object key, int row) {
        this.key = key;
        this.row = row;
    }

    public String toString() {
        return key + "@" + row;
    }
}
