/*
 * Pairs a group's display value with the row indexes of its data records. The array is stored as
 * given, not copied, so the caller and the group share it.
 */
package com.fr.report.cell.cellattr.core.group;

import java.util.Arrays;

/**
 * One group made by a grouper: the value shown for the group and the indexes of the data rows
 * that belong to it.
 */
public class Group {

    private Object value;
    private int[] array;

    public Group(Object value, int[] array) {
        this.value = value;
        // A null array becomes an empty one, so getArray never returns null.
        this.array = array == null ? new int[0] : array;
    }

    public Object getValue() {
        return value;
    }

    public void setValue(Object value) {
        this.value = value;
    }

    /**
     * The row indexes of the group; never null.
     */
    public int[] getArray() {
        return array;
    }

    public void setArray(int[] array) {
        this.array = array == null ? new int[0] : array;
    }

    /**
     * For example, value "A" with rows {0, 2} prints as "A:[0, 2]".
     */
    public String toString() {
        return value + ":" + Arrays.toString(array);
    }
}
