package com.fr.stable;

/**
 * An object that refers to cells.
 */
public interface ColumnRowRelated {

    /**
     * @return the cells referred to, never null
     */
    public ColumnRow[] getRelatedColumnRows();
}
