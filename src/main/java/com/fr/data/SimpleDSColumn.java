/*
 * Plain holder naming a data set and one of its columns; both fields may stay null and are set
 * without checks.
 */
package com.fr.data;

/**
 * A reference to one column of a named data set, as in ds1.column.
 */
public class SimpleDSColumn {

    private String dsName;
    private String column;

    public SimpleDSColumn() {
    }

    public SimpleDSColumn(String dsName, String column) {
        this.dsName = dsName;
        this.column = column;
    }

    public String getDsName() {
        return dsName;
    }

    public void setDsName(String dsName) {
        this.dsName = dsName;
    }

    public String getColumn() {
        return column;
    }

    public void setColumn(String column) {
        this.column = column;
    }

    /**
     * The parts are joined by a dot as they stand, so a null column with ds1 prints as ds1.null.
     */
    public String toString() {
        return dsName + "." + column;
    }
}
