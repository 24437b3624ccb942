package com.fr.data.impl;

import com.fr.cache.list.IntList;

/**
 * Simple value object holding a value and the record indexes that share it.
 */
public class Group {

    /**
     * @return Returns the value.
     */
    public Object getValue() {
        return value;
    }


    /**
     * @param value The value to set.
     */
    public void setValue(Object value) {
        this.value = value;
    }


    /**
     * @return Returns the array.
     */
    public IntList getArray() {
        return array;
    }


    /**
     * @param array The array to set.
     */
    public void setArray(IntList array) {
        this.array = array;
    }


    /**
     * The index list stays null until setArray is called.
     */
    public Group(Object value) {
        this.setValue(value);
    }

    public Group(Object value, IntList array) {
        this.setValue(value);
        this.setArray(array);
    }

    /**
     * Prints value and index list, e.g. "A:null" when no list has been set.
     */
    public String toString() {
        return this.value + ":" + this.array;
    }


    private Object value;

    // array of data record indexes corresponding to the value
    private IntList array;

}
