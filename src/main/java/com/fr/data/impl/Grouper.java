package com.fr.data.impl;

/**
 * Groups the values of a column while a result set is read.
 */
public interface Grouper {

    /**
     * Called for each value read, with the number of the row.
     */
    public void cal_when_traverse_result(GroupList gl, Object value, int rowCount);

    /**
     * Called once after all rows are read.
     */
    public void cal_after_traverse_result(GroupList gl);
}
