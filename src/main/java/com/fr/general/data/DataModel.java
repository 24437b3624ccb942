/*
 * Contract for tabular data read by zero-based row and column, with a shared empty instance. Every
 * read may throw TableDataException, and release frees what the model holds once the caller is
 * done.
 */
package com.fr.general.data;

/**
 * A table of values read row by row: the result of a data set.
 * Row and column indexes start at 0.
 */
public interface DataModel {

    /**
     * A model with no columns and no rows.
     */
    public static final DataModel EMPTY_DATAMODEL = new DataModel() {
        public int getColumnCount() {
            return 0;
        }

        public String getColumnName(int columnIndex) {
            // There are no columns, so any index gives null rather than an exception.
            return null;
        }

        public boolean hasRow(int rowIndex) {
            // hasRow is false for every index, so a loop driven by hasRow stops at once.
            return false;
        }

        public int getRowCount() {
            return 0;
        }

        public Object getValueAt(int rowIndex, int columnIndex) {
            return null;
        }

        public void release() {
        }
    };

    public int getColumnCount() throws TableDataException;

    public String getColumnName(int columnIndex) throws TableDataException;

    /**
     * Whether the row exists; lets a model that reads lazily answer without counting all rows.
     */
    public boolean hasRow(int rowIndex) throws TableDataException;

    public int getRowCount() throws TableDataException;

    public Object getValueAt(int rowIndex, int columnIndex) throws TableDataException;

    /**
     * Frees the resources (connections, result sets, caches) the model holds.
     */
    public void release() throws Exception;
}
