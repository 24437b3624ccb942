/*
 * Hooks called by a loop that reads a result set. init runs once; per row there is a gate, a value
 * or exception callback per column and end-of-row checks; afterIterator runs when rows run out.
 * Subclasses supply every step except checkLastAndBreak. Its default returns false, so it never
 * stops reading early.
 */
package com.fr.data.impl;

import com.fr.general.data.TableDataException;

/**
 * Callbacks of AbstractDBDataModel.iterateResultSet while it reads a result set row by row.
 */
public abstract class IterateResultSetListener {

    /**
     * Called once before the query runs.
     */
    protected abstract void init();

    /**
     * Called for each row before its values are read; false skips the row.
     *
     * @param columnCount the number of columns
     */
    protected abstract boolean beforeGetValuesbyRowIndex(int columnCount);

    /**
     * Called with the value of each column of a read row.
     */
    protected abstract void afterGetValueByColumnRowIndex(Object value, int columnIndex) throws TableDataException;

    /**
     * Called instead when the value of a column could not be read.
     */
    protected abstract void exceptionOnGetValueByColumnRowIndex(int columnIndex);

    /**
     * Whether reading stops (and the connection is released) after this row.
     */
    protected boolean checkLastAndBreak() {
        return false;
    }

    /**
     * Called after all values of a row are read; true stops reading and keeps the cursor open so
     * reading can go on later.
     */
    protected abstract boolean afterGetValuesByRowIndex() throws TableDataException;

    /**
     * Called when the result set is exhausted.
     */
    protected abstract void afterIterator();
}
