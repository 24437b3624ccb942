/*
 * Reads the query as a forward-only cursor that holds only one row in memory at a time. hasRow
 * maps a requested row to an offset through hasRow_rowIndex2Get, then resumes iterateResultSet
 * with a listener. The listener skips rows until the cursor reaches that offset, copies that row
 * and returns with the connection still open. Subclasses decide the offset, what happens when an
 * earlier row is requested, and which row is last. The row count comes from a separate count
 * query.
 */
package com.fr.data.impl;

import com.fr.data.core.db.DBUtils;
import com.fr.data.core.db.dialect.DialectFactory;
import com.fr.general.FRLogger;
import com.fr.general.Inter;
import com.fr.general.data.TableDataException;

import java.sql.ResultSet;
import java.sql.Statement;

public abstract class AbstractLayerDBDataModel extends AbstractDBDataModel {
    
    /**
     * 求行数的查询语句，为空时由方言根据sql生成
     */
    private String rowCountQuery = null;
    
    private transient Object[] currentRowValue = null;
    /**
     * -1 means the cursor is before the first row; currentRowValue holds the cells of row
     * currentRowIndex.
     */
    private transient int currentRowIndex = -1;
   
    public AbstractLayerDBDataModel(Connection database, String sql) {
        super(database, sql);
    }

    /**
     * Runs whenever a new result set is opened, so the cursor restarts before the first row.
     */
    protected void initRowValueStatus() {
        currentRowIndex   = -1;
        currentRowValue = null;
    }

    public Object getValueAt(int tarRowIndex, int columnIndex) throws TableDataException {
        // hasRow may advance the cursor or query again before the value is read; the result is
        // null when the row does not exist.
        return hasRow(tarRowIndex) ? currentRowValue[columnIndex] : null;
    }

    public int getRowCount() throws TableDataException {
        return shortcutGetRowCount();
    }

	protected abstract int hasRow_rowIndex2Get(int rowIndex);
    protected boolean hasRow_3rd_condition(int rowIndex) {
        return rowIndex < currentRowIndex;
    }

    protected abstract void hasRow_3rd_condition_action(int rowIndex) throws TableDataException;
    protected abstract boolean hasRow_isLastRow(int rowIndex);
    protected abstract void hasRow_after_iterate_resultset(int rowIndex);
	
    private class LayerIterateResultSetListener extends TarRowIndexIterateResultSetListener {
        /**
         * True when the target row was captured or the last row was reached; hasRow returns this
         * value.
         */
        private boolean returnValue;

        /**
         * The same listener serves every hasRow call, so its result is cleared at the start of
         * each scan.
         */
        protected void init() {
            returnValue = false;
        }

        protected boolean beforeGetValuesbyRowIndex(int columnCount) {
            currentRowIndex ++;
            // For target 7 with the cursor at 4, rows 5 and 6 are skipped and row 7 gets a fresh
            // value array.
            boolean b = (currentRowIndex  >= getTarRowIndex());
            if(b) {
                currentRowValue = new Object[columnCount];
            }
            return b;
        }

        protected void afterGetValueByColumnRowIndex(Object value, int columnIndex) throws TableDataException {
            currentRowValue[columnIndex] = value;
        }

        protected void exceptionOnGetValueByColumnRowIndex(int columnIndex) {
            currentRowValue[columnIndex] = null;
        }

        protected boolean afterGetValuesByRowIndex() throws TableDataException {
            returnValue = true;
            // Returning true makes iterateResultSet return at once and keeps the cursor in place
            // for the next hasRow.
            return true;
        }

        protected void afterIterator() {
            if(!returnValue) {
                // Called only when the result set ran out before the target row was captured.
                hasRow_after_iterate_resultset(currentRowIndex);
            }
        }

        protected boolean checkLastAndBreak() {
            // Checked after the row was captured, so the last row is kept while the scan ends and
            // the connection closes.
            if(hasRow_isLastRow(currentRowIndex)) {
                returnValue = true;
                return true;
            }
            return false;
        }
    }
    private LayerIterateResultSetListener iListener = new LayerIterateResultSetListener();
    public boolean hasRow(int rowIndex) throws TableDataException {
        // Example with the cursor at 4: offset 4 returns true without reading, and offset 7 scans
        // forward. An offset that hasRow_3rd_condition accepts (by default anything below 4) runs
        // the subclass action and then scans. An offset above 4 after the rows are exhausted
        // returns false.
        int offsetRowIndex = hasRow_rowIndex2Get(rowIndex);
        if(rowIndex < 0) {
            return false;
        } else if(offsetRowIndex == currentRowIndex) {
            return true;
        } else if(hasRow_3rd_condition(offsetRowIndex)) {
            hasRow_3rd_condition_action(rowIndex);
        } else if(isCheckRowOver()) {
            return false;
        }
        try {
        	// a new page query above moves the start row, so the offset is taken again
        	iListener.setTarRowIndex(hasRow_rowIndex2Get(rowIndex));
        	iterateResultSet(iListener);
        } catch(Exception exp) {
            dealWithException(exp, rowIndex);
        }
        return iListener.returnValue;
    }
    
    /**
     * 利用count得到相应的rowCount
     */
    protected int shortcutGetRowCount() {
        if(shortcutRowCount == -1) {
        	long st = System.currentTimeMillis();
        	String countSql = this.rowCountQuery;
        	// Without an explicit count query a procedure cannot be counted. MIN_VALUE is stored
        	// first, so only the first call throws and later calls return that value.
        	if ((countSql == null) && DBUtils.isProcedure(sql)) {
        		shortcutRowCount = Integer.MIN_VALUE;
        		FRLogger.getLogger().error(Inter.getLocText("DBTableData_Not_Get_RowCount"));
        		throw new RuntimeException(Inter.getLocText("DBTableData_Not_Get_RowCount"));
        	}

            java.sql.Connection conn = null;
            try {
                conn = database.createConnection();
                if(dialect == null){
                    dialect = DialectFactory.generateDialect(conn);
                }
                if(countSql==null){
                	countSql = dialect.getCountSql(sql);
                }
                FRLogger.getLogger().info("RowCount SQL:\n" + countSql);
                Statement s = conn.createStatement();
                ResultSet r = s.executeQuery(countSql);
                r.next();
                shortcutRowCount = r.getInt(1);
                r.close();
                s.close();   
            } catch (Exception e) {
                // As above, the failure value is cached, so only this call throws and later calls
                // return Integer.MIN_VALUE without querying.
                shortcutRowCount = Integer.MIN_VALUE;
                FRLogger.getLogger().error(e.getMessage(), e);
                throw new RuntimeException(e.getMessage());
            } finally {
                DBUtils.closeConnection(conn);
            }
            long et = System.currentTimeMillis();
            // Reported in whole seconds by integer division, e.g. 1999 ms is logged as 1 s.
            FRLogger.getLogger().info("RowCount costs "+((et - st) / 1000l)+" s.");
        }
        return shortcutRowCount;
    }
    
    protected void dealWithException(Exception exp, int rowIndex) throws TableDataException {
    	try {
    		releaseConnection();
    	} catch(Exception exp1) {
    		// ignore, the original exception is rethrown below
    	}
        // After a failure, later forward lookups return false until release resets the flag; the
        // message carries the sql and the requested row.
        setCheckRowOverState(true);
        throw new TableDataException(new StringBuffer().append(exp.getMessage()).append("\nQuery is:").append(sql).append("\nrowIndex to get is:").append(rowIndex).toString(), exp);
    }

}
