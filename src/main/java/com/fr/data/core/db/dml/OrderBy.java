/*
 * Holds one ORDER BY column and its direction; the constructor always sets the direction, so the
 * field's ascending default never survives construction.
 */
package com.fr.data.core.db.dml;

/**
 * One column of an ORDER BY clause.
 */
public class OrderBy {

    private String columnName;
    private boolean asc = true;

    public OrderBy(String columnName, boolean asc) {
        this.columnName = columnName;
        this.asc = asc;
    }

    public String getColumnName() {
        return columnName;
    }

    public boolean isAsc() {
        return asc;
    }
}
