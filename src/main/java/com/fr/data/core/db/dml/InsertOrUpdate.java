/*
 * Keeps the columns to write in three parallel lists of names, types and values that share one
 * index. Subclasses read them by position, and isUpdate tells callers which kind of statement an
 * instance builds.
 */
package com.fr.data.core.db.dml;

import com.fr.cache.list.IntList;
import com.fr.data.core.db.dialect.Dialect;

import java.util.ArrayList;
import java.util.List;

/**
 * 记录的插入和更新
 *
 */
public abstract class InsertOrUpdate extends AbstractDML {

	private List columnNameList = new ArrayList();

	//列的类型
	private IntList columnTypeList = new IntList();

	private List columnValueList = new ArrayList();


	protected InsertOrUpdate(Table table, Dialect dialect) {
		super(table, dialect);
	}

	public abstract boolean isUpdate();

	/**
	 * 添加要进行插入/更新的字段，顺序添加即此函数调用顺序即可修改字段在表中的顺序。
	 *
	 * @param columnName  字段名称。
	 * @param columnType  字段类型。
	 * @param columnValue 字段值。
	 */
	public void addColumn(String columnName, int columnType, Object columnValue) {

		// A null name adds nothing to any of the lists, so the three lists stay aligned.
		if (columnName == null) {
			return;
		}

		columnNameList.add(columnName);
		columnTypeList.add(columnType);
		columnValueList.add(columnValue);
	}

	/**
	 * The name list's size is the count for all three lists, because addColumn appends to each of
	 * them together.
	 */
	public int getColumnCount() {
		return columnNameList.size();
	}

	public String getColumnName(int index) {
		return (String) columnNameList.get(index);
	}

	public int getColumnType(int index) {
		return columnTypeList.get(index);
	}

	public Object getColumnValue(int index) {
		return columnValueList.get(index);
	}

	/**
	 * 清除所有列数据，除了Table
	 */
	public void clearAllColumn() {

		// All three lists are cleared together so they stay aligned; the table and dialect are
		// kept for reuse.
		columnNameList.clear();
		columnTypeList.clear();
		columnValueList.clear();
	}
}
