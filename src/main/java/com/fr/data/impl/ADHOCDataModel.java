/*
 * Wraps another DataModel for ad hoc queries. Row count, values and release pass straight through,
 * and each column name goes through the Semantic. A null wrapped model acts as an empty table:
 * zero rows and columns, and null names and values.
 */
package com.fr.data.impl;

import com.fr.data.AbstractDataModel;
import com.fr.data.Semantic;
import com.fr.general.data.DataModel;
import com.fr.general.data.TableDataException;
import com.fr.script.Calculator;

/**
 * 即席查询的数据集, 列名按语义层转换
 */
public class ADHOCDataModel extends AbstractDataModel {

	private DataModel dataModel;
	private Semantic semantic;

	public ADHOCDataModel(DataModel dataModel, Semantic semantic) {
		this.dataModel = dataModel;
		this.semantic = semantic;
	}

	/**
	 * 获取列数
	 * @return 列数
	 */
	public int getColumnCount() throws TableDataException {
		return dataModel == null ? 0 : dataModel.getColumnCount();
	}

	/**
	 * 获取列名
	 * @param columnIndex 列号
	 * @return 列名
	 */
	public String getColumnName(int columnIndex) throws TableDataException {
		if (dataModel == null) return null;

		String name = dataModel.getColumnName(columnIndex);
		if (semantic != null) {
			// A new Calculator is made on every call. When getSemanticName returns null, the name
			// from the wrapped model is returned unchanged, so columns without a semantic name
			// keep their source names.
			Object semName = semantic.getSemanticName(name, Calculator.createCalculator());
			if (semName != null) {
				name = semName.toString();
			}
		}

		return name;
	}

	/**
	 * 获取行数
	 * @return 行数
	 */
	public int getRowCount() throws TableDataException {
		return dataModel == null ? 0 : dataModel.getRowCount();
	}

	/**
	 * 给定行列，提供值的查询。
	 * @param rowIndex 行号, 从0开始计数。
	 * @param columnIndex 列号, 从0开始计数。
	 * @return 值
	 */
	public Object getValueAt(int rowIndex, int columnIndex) throws TableDataException {
		return dataModel == null ? null : dataModel.getValueAt(rowIndex, columnIndex);
	}

	/**
	 * 释放DataModel所持有资源
	 */
	public void release() throws Exception {
		if (dataModel != null) {
			dataModel.release();
		}
	}
}
