/*
 * Serves database query rows to callers on demand, copying each row into a disk-backed
 * MappedByteBufferTable as it is read. hasRow is the single entry point that pulls more rows: it
 * answers from the cached table when it can, and otherwise runs the parent's result-set iteration
 * with an inner listener that appends each column value and counts rows. getValueAt and
 * getRowCount both go through hasRow, so rows are only fetched up to the highest index asked for.
 * All public access is synchronized because the cache table and the row counter are shared state.
 */
package com.fr.data.impl;

import com.fr.cache.list.MappedByteBufferTable;
import com.fr.general.FRLogger;
import com.fr.general.data.TableDataException;

import java.sql.SQLException;

public final class DiskCacheDBDataModel extends AbstractDBDataModel {
    private transient MappedByteBufferTable mappedByteBuffer_table = null;

    public DiskCacheDBDataModel(Connection database, String sql) {
        super(database, sql);
    }

   @Override
   protected void initRowValueStatus() {
        try {
            // The table is created with the query's column count, so this must run after column
            // metadata is available; on failure the error is only logged and the field stays null.
            this.mappedByteBuffer_table = new MappedByteBufferTable(getColumnCount());
        } catch (TableDataException e) {
            FRLogger.getLogger().error(e.getMessage(), e);
        }
    }
    /**
     * Receives callbacks from iterateResultSet and writes each fetched value into the shared cache
     * table.
     */
    private class DiskCacheIterateResultSetListener extends TarRowIndexIterateResultSetListener{
        private int cur_rowcount;
        @Override
        protected void init() {
            if(mappedByteBuffer_table == null){
                initRowValueStatus();
            }
            // Counting starts from the rows already cached, so a later fetch continues numbering
            // where the previous one stopped.
            cur_rowcount = mappedByteBuffer_table.rowCount();
        }

        @Override
        protected boolean beforeGetValuesbyRowIndex(int rowIndex) {
            return true;
        }
        @Override
        protected void afterGetValueByColumnRowIndex(Object value, int columnIndex) throws TableDataException {
            mappedByteBuffer_table.addValueAt(columnIndex, value);
        }

        @Override
        protected void exceptionOnGetValueByColumnRowIndex(int columnIndex) {
            // A null is stored for a column that failed to read, so the row keeps its full width
            // and column positions stay aligned.
            mappedByteBuffer_table.addValueAt(columnIndex, null);
        }

        @Override
        protected boolean afterGetValuesByRowIndex() throws TableDataException {
            // With a target index of 4, the fifth row raises the count to 5, and 5 > 4 makes this
            // return true.
            return ++cur_rowcount > getTarRowIndex();
        }

        @Override
        protected void afterIterator() {

        }

    }

    private DiskCacheIterateResultSetListener iListener = new DiskCacheIterateResultSetListener();
    @Override
    public synchronized boolean hasRow(int rowIndex) throws TableDataException {
        // Fast path: the row is already cached, so no database access is needed.
        if (this.mappedByteBuffer_table != null && this.mappedByteBuffer_table.columnCount() > 0
                && this.mappedByteBuffer_table.rowCount() > rowIndex) {
            return true;
        }
        if (isCheckRowOver()) {
            return false;
        }

        try {
            iListener.setTarRowIndex(rowIndex);
            iterateResultSet(iListener);
        } catch (Exception exp) {
            try {
                releaseConnection();
            } catch (Exception exp1) {
                FRLogger.getLogger().error("Error happens while releaseConnection");
            }
            // After a failure the flag is set, so later calls for uncached rows return false at
            // the check above instead of querying again.
            setCheckRowOverState(true);
            throw new TableDataException(exp.getMessage(), exp);
        }
        return iListener.cur_rowcount > rowIndex;
    }

    public synchronized Object getValueAt(int rowIndex, int columnIndex) throws TableDataException {
        // The cache is addressed column first, then row.
        return hasRow(rowIndex) ? this.mappedByteBuffer_table.getValueAt(columnIndex, rowIndex) : null;
    }

    public synchronized int getRowCount() throws TableDataException {
        if ((this.mappedByteBuffer_table == null) || (this.mappedByteBuffer_table.rowCount() == 0)) {
            // No row index can reach Integer.MAX_VALUE, so this reads every remaining row into the
            // cache; it runs only when the cache is absent or empty.
            hasRow(Integer.MAX_VALUE);
        }
        return this.mappedByteBuffer_table.rowCount();
    }

    @Override
    public synchronized void release() throws SQLException {
        if (this.mappedByteBuffer_table != null) {
            // The cached rows are cleared before the parent releases its database resources.
            this.mappedByteBuffer_table.clear();
        }
        super.release();
    }
}
