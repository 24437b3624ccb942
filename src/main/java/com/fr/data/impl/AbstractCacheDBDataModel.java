/*
 * Database data model that answers hasRow by reading the result set only as far as needed, caching
 * each row it reads. hasRow rejects bad indexes, returns early when the subclass reports the row
 * cached or reading is marked over, and otherwise sets the target row on a listener and iterates.
 * The listener builds one array per row, appends it to row_list and stops once the target is
 * cached. Subclasses must set row_list before iteration, decide what counts as cached, and may
 * observe each value through hasRow_g.
 */
package com.fr.data.impl;

import com.fr.general.FRLogger;
import com.fr.general.data.TableDataException;

import java.util.List;

/**
 * 抽象DataModel。
 */
public abstract class AbstractCacheDBDataModel extends AbstractDBDataModel {
	/**
	 * 记录hasRow到的值
	 */
	protected transient List row_list;

    /**
     * 生成DataModel。
     */
    public AbstractCacheDBDataModel(final Connection database, final String sql) {
        super(database, sql);
    }
    
    /**
     * 遍历结果集时缓存每一行, 目标行已缓存时中断循环读取
     */
    private TarRowIndexIterateResultSetListener iListener = new TarRowIndexIterateResultSetListener() {
		// Holds the row currently being read; a new array is made for each row so every entry
		// added to row_list is separate.
		private Object[] tmpObjectArray;
		protected void init() {
		}

		protected boolean beforeGetValuesbyRowIndex(int columnCount) {
			tmpObjectArray = new Object[columnCount];
			return true;
		}

		protected void afterGetValueByColumnRowIndex(Object value,
				int columnIndex) throws TableDataException {
			// Each value is stored at its column index and also handed to hasRow_g for subclasses.
			tmpObjectArray[columnIndex] = value;
			hasRow_g(columnIndex, value);
		}

		protected boolean afterGetValuesByRowIndex() throws TableDataException {
			row_list.add(tmpObjectArray);
			// Following the listener's contract, a true result (the target row is now cached)
			// stops further reading; for target row 5, rows are appended until the subclass
			// reports row 5 cached.
			return hasRow_alreadyCachedData(getTarRowIndex());
		}

		protected void exceptionOnGetValueByColumnRowIndex(int columnIndex) {
			// A value that fails to read is stored as null in its column, so the row keeps its
			// full width.
			tmpObjectArray[columnIndex] = null;
		}
		
		protected void afterIterator() {
			
		}
    };

    /**
     * 给定行号，判断该行存在与否。
     * 
     * @param rowIndex 行号
     * @return 如果指定的行存在，返回<code>true</code>，否则返回<code>false</code>
     * @throws TableDataException
     *             结果集遍历异常。
     */
    public boolean hasRow(int rowIndex) throws TableDataException {

        // A negative index, e.g. -1, returns false without touching the result set.
        if (!hasRow_validateRowIndex(rowIndex)) {
            return false;
        }

        if (hasRow_alreadyCachedData(rowIndex)) {
            return true;
        }

        // Once reading is marked over, no more rows can arrive, so a row not already cached does
        // not exist.
        if (isCheckRowOver()) {
            return false;
        }

        // The target must be set before iterating because the listener's stop check reads it.
        try {
    		iListener.setTarRowIndex(rowIndex);
    		iterateResultSet(iListener);
        } catch (Exception exp) {
            try {
                releaseConnection();
            } catch (Exception exp1) {
                FRLogger.getLogger().error( "Error happens while releaseConnection");
            }
            if (exp.getCause() != null) {
                FRLogger.getLogger().error( "Caused By:"
                        + exp.getCause().getMessage(), exp.getCause());
            }
            // Marking reading over after an error makes later hasRow calls for uncached rows
            // return false instead of retrying the query.
            setCheckRowOverState(true);
            throw new TableDataException(exp.getMessage(), exp);
        }
        // Iteration may reach the end of the data before the target, so the cache is checked again
        // to decide.
        return hasRow_alreadyCachedData(rowIndex);
    }
    /**
     * 校验行号是否合法。
     * 
     * @param rowIndex 行号
     * @return 行号不小于0时返回<code>true</code>，否则返回<code>false</code>
     */
    protected boolean hasRow_validateRowIndex(int rowIndex) {
    	return rowIndex >= 0;
    }

    /**
     * 判断指定行是否已缓存。
     * 
     * @param rowIndex 行号
     * @return 已缓存返回<code>true</code>，否则返回<code>false</code>
     * @throws TableDataException
     *             结果集遍历异常。
     */
    protected abstract boolean hasRow_alreadyCachedData(int rowIndex) throws TableDataException;
    
    /**
     * 遍历结果集时每读到一个值调用一次, 子类可覆盖。
     * 
     * @param columnIndex 列号
     * @param value 读到的值
     * @throws TableDataException
     *             结果集遍历异常。
     */
    protected void hasRow_g(int columnIndex, Object value) throws TableDataException {
        
    }
}
