/*
 * Layered row model over one unpaged query: a requested row index is used as is, and an index
 * outside the result is reported as an error.
 */
package com.fr.data.impl;

import com.fr.general.data.TableDataException;

public final class LayerDBDataModel extends AbstractLayerDBDataModel {

	private static final long serialVersionUID = 1L;

	/**
	 * 查询连接
	 * @param database  连接
	 * @param sql       sql语句
	 */
	public LayerDBDataModel(Connection database, String sql) {
		super(database, sql);
	}

	protected int hasRow_rowIndex2Get(int rowIndex) {
		return rowIndex;
	}
	

    protected void hasRow_3rd_condition_action(int rowIndex) throws TableDataException{
    	dealWithException( new Exception("Error Index!"), rowIndex);
    }

	protected boolean hasRow_isLastRow(int rowIndex) {
		// The last row is the one at the known row count minus one; a count of 50 makes index 49
		// last.
		return rowIndex == shortcutRowCount - 1;
	}
	
	protected void hasRow_after_iterate_resultset(int rowIndex) {
        // 遍历结束后记录实际行数
		shortcutRowCount = rowIndex + 1;
	}


}
