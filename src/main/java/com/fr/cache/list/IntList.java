/*
 * A growable list of primitive ints backed by an array with spare capacity, where size counts how
 * many leading slots hold values. Adds and inserts go through ensureCapacity. Index checks reject
 * anything outside 0 to size - 1, or 0 to size for an insert. The static range helpers build plain
 * arrays of consecutive values. clone, equals, hashCode and toString all look only at the first
 * size slots.
 */
package com.fr.cache.list;

import java.io.Serializable;

/**
 * A growable list of int values, stored without boxing.
 */
public class IntList implements Serializable, Cloneable {

    private static final long serialVersionUID = 1L;

    private int[] data;
    private int size;

    public IntList() {
        this(10);
    }

    /**
     * @param initialCapacity the room made at first (the list is still empty)
     */
    public IntList(int initialCapacity) {
        if (initialCapacity < 0) {
            throw new IllegalArgumentException("Illegal capacity: " + initialCapacity);
        }
        // A capacity of 0 is allowed, and the first add then grows the array to 1.
        this.data = new int[initialCapacity];
    }

    /**
     * @return the values 0, 1, ..., count - 1 (empty for a count below 1)
     */
    public static int[] range(int count) {
        return range(0, count);
    }

    /**
     * @return the values from start up to, but not including, end (empty when end is not after
     * start)
     */
    public static int[] range(int start, int end) {
        if (end <= start) {
            return new int[0];
        }
        // Example: range(2, 5) gives [2, 3, 4], and range(5, 2) gives an empty array.
        int[] result = new int[end - start];
        for (int i = 0; i < result.length; i++) {
            result[i] = start + i;
        }
        return result;
    }

    public int size() {
        return size;
    }

    public boolean isEmpty() {
        return size == 0;
    }

    /**
     * Adds the value at the end.
     */
    public void add(int value) {
        ensureCapacity(size + 1);
        data[size++] = value;
    }

    /**
     * Inserts the value at the index (0 to size), moving later values up by one.
     */
    public void add(int index, int value) {
        if (index < 0 || index > size) {
            throw new IndexOutOfBoundsException("Index: " + index + ", Size: " + size);
        }
        ensureCapacity(size + 1);
        // Shifts size - index values one place right; for index == size nothing moves and the
        // value is appended.
        System.arraycopy(data, index, data, index + 1, size - index);
        data[index] = value;
        size++;
    }

    public int get(int index) {
        checkIndex(index);
        return data[index];
    }

    /**
     * @return the value that was at the index
     */
    public int set(int index, int value) {
        checkIndex(index);
        int old = data[index];
        data[index] = value;
        return old;
    }

    /**
     * Removes the value at the index, moving later values down by one.
     *
     * @return the removed value
     */
    public int remove(int index) {
        checkIndex(index);
        int old = data[index];
        // Moves the size - index - 1 values after the index down by one; the old last slot keeps a
        // stale copy that the reduced size hides.
        System.arraycopy(data, index + 1, data, index, size - index - 1);
        size--;
        return old;
    }

    /**
     * @return the index of the first occurrence of the value; -1 when absent
     */
    public int indexOf(int value) {
        for (int i = 0; i < size; i++) {
            if (data[i] == value) {
                return i;
            }
        }
        return -1;
    }

    /**
     * @return whether the value is in the list
     */
    public boolean contain(int value) {
        return indexOf(value) != -1;
    }

    public void clear() {
        // Only the size is reset; the array and its capacity are kept for reuse.
        size = 0;
    }

    /**
     * @return a new array with the values in order
     */
    public int[] toArray() {
        int[] result = new int[size];
        System.arraycopy(data, 0, result, 0, size);
        return result;
    }

    private void ensureCapacity(int minCapacity) {
        if (minCapacity > data.length) {
            // Grows by half plus one, so 10 becomes 16, 16 becomes 25 and 0 becomes 1; a larger
            // requested minimum wins over that.
            int newCapacity = Math.max(data.length * 3 / 2 + 1, minCapacity);
            int[] newData = new int[newCapacity];
            System.arraycopy(data, 0, newData, 0, size);
            data = newData;
        }
    }

    private void checkIndex(int index) {
        if (index < 0 || index >= size) {
            throw new IndexOutOfBoundsException("Index: " + index + ", Size: " + size);
        }
    }

    public Object clone() throws CloneNotSupportedException {
        IntList cloned = (IntList) super.clone();
        // The array is copied so that the clone and the original never share storage.
        cloned.data = data.clone();
        return cloned;
    }

    public boolean equals(Object obj) {
        if (!(obj instanceof IntList)) {
            return false;
        }
        IntList other = (IntList) obj;
        if (other.size != size) {
            return false;
        }
        // Spare capacity beyond size is ignored, so two lists with equal values but different
        // capacities are equal.
        for (int i = 0; i < size; i++) {
            if (other.data[i] != data[i]) {
                return false;
            }
        }
        return true;
    }

    public int hashCode() {
        int h = 1;
        for (int i = 0; i < size; i++) {
            // Same formula as java.util.List.hashCode over the Integer values; for example, [1, 2]
            // gives 31 * (31 + 1) + 2 = 994.
            h = 31 * h + data[i];
        }
        return h;
    }

    public String toString() {
        StringBuffer sb = new StringBuffer("[");
        for (int i = 0; i < size; i++) {
            if (i > 0) {
                sb.append(',');
            }
            sb.append(data[i]);
        }
        // Values are joined by commas with no spaces, for example "[1,2,3]".
        return sb.append(']').toString();
    }
}
