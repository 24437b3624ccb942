package com.fr.data.impl;

import com.fr.general.data.TableDataException;

import java.sql.SQLException;
import java.util.ArrayList;

/**
 * Data Model Built on Real Data Base Connection with MemCached.
 * this is a DataModel base on DBDataModel but it's IO read is not from disk, but from memory Cached.
 *
 */

public class MemCachedDBDataModel extends AbstractCacheDBDataModel {

	private static final long serialVersionUID = 1L;


	/**
	 * Initialize the DBDataModel by the only thing of SQL data base connection
	 * 
	 * @param database SQL data base connection
	 * @param sql      SQL query
	 */
	public MemCachedDBDataModel(Connection database, String sql) {
		super(database, sql);
	}

	
	/**
	 * When nothing is cached yet, all rows are read before counting.
	 */
	public synchronized int getRowCount() throws TableDataException {
		// Reading to Integer.MAX_VALUE loads every row into the cache; an empty result triggers
		// this full read again on every call.
		if(this.row_list == null || this.row_list.size() == 0) {
			super.hasRow(Integer.MAX_VALUE);
		}
		
		return this.row_list.size();
	}

	
	public synchronized Object getValueAt(int rowIndex, int columnIndex) throws TableDataException {
		// A negative column gives null, while a column past the row's length throws an
		// ArrayIndexOutOfBoundsException.
		if (columnIndex < 0) {
			return null;
		}

		return  hasRow(rowIndex) 
				? ((Object[])row_list.get(rowIndex))[columnIndex] 
				: null;
	}
	
	protected boolean hasRow_alreadyCachedData(int rowIndex) throws TableDataException {
		// A cache of size 5 covers indexes 0 to 4.
		return 	this.row_list != null && this.row_list.size() > rowIndex;
	}

	
	protected void initRowValueStatus() {
		this.row_list = new ArrayList();
	}
	
	public synchronized void release() throws SQLException {
		if(this.row_list != null) {
			// The cached rows are dropped before the connection resources are released.
			this.row_list.clear();
		}
		
		super.release();
	}
}
