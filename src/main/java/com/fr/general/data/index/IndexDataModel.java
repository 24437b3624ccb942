package com.fr.general.data.index;

import com.fr.general.data.DataModel;

/**
 * A data model that can find rows by the value of a column.
 */
public interface IndexDataModel extends DataModel {

    /**
     * @return a row whose value in column equals key, or -1
     */
    public int getRowByKey(Object key, int column) throws IndexException;

    /**
     * @return every row whose value in column equals key
     */
    public int[] getAllRowByKey(Object key, int column) throws IndexException;
}
