package com.fr.data;

import com.fr.general.data.DataModel;
import com.fr.general.data.TableDataException;

public abstract class AbstractDataModel implements DataModel {
    /**
     * Judge the datamodel has x row
     *
     * @return true if has, return false if not.
     */
    public boolean hasRow(int rowIndex) throws TableDataException {
        // Valid rows run from 0 to getRowCount() - 1. Negative indexes are never rows.
        return rowIndex >= 0 && rowIndex < getRowCount();
    }
}
