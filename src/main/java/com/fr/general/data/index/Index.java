package com.fr.general.data.index;

/**
 * An index over one column of a data model, mapping a key to the rows that hold it.
 */
public interface Index {

    /**
     * Builds the index; lookups build it first when needed.
     */
    public void build() throws IndexException;

    /**
     * @return a row holding key, or -1 when none does
     */
    public int getRow(Object key) throws IndexException;

    /**
     * @return every row holding key, in ascending order; empty when none does
     */
    public int[] getAllRow(Object key) throws IndexException;
}
