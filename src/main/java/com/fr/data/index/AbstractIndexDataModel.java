package com.fr.data.index;

import com.fr.data.AbstractDataModel;
import com.fr.general.data.DataModel;
import com.fr.general.data.TableDataException;
import com.fr.general.data.index.IndexDataModel;

/**
 * 将GetRowByKey方式封装成DataModel.
 *
 * @see DataModel
 * @see IndexDataModel
 */

public abstract class AbstractIndexDataModel extends AbstractDataModel implements IndexDataModel {
	/**
	 * Every table read passes straight to this model; subclasses add only the key lookups.
	 */
	protected DataModel dataModel;

	/**
	 * 封装成DataModel.
	 * @param dataModel 数据来源
	 * 
	 */
	public AbstractIndexDataModel(DataModel dataModel) {
		setDataModel(dataModel);
	}

	/**
	 * 设置数据来源
	 * @param dataModel 数据来源
	 */
	public void setDataModel(DataModel dataModel) {
		// Indexes already created by subclasses keep the model they were constructed with.
		this.dataModel = dataModel;
	}

	/**
	 * 返回列数
	 * @return 列数
	 * @throws TableDataException
	 */
	public int getColumnCount() throws TableDataException {
		return dataModel.getColumnCount();
	}

	/**
	 * 返回列名
	 * @param columnIndex 列号
	 * @return 列名
	 * @throws TableDataException
	 */
	public String getColumnName(int columnIndex) throws TableDataException {
		return dataModel.getColumnName(columnIndex);
	}

	/**
	 * 返回行数
	 * @return 行数
	 * @throws TableDataException
	 */
	public int getRowCount() throws TableDataException {
		return dataModel.getRowCount();
	}

	/**
	 * 返回行列处的值
	 * @param rowIndex 行号
	 * @param columnIndex 列号
	 * @return 行列处的值
	 * @throws TableDataException
	 */
	public Object getValueAt(int rowIndex, int columnIndex) throws TableDataException {
		return dataModel.getValueAt(rowIndex, columnIndex);
	}

	/**
	 * Releasing this wrapper also releases the wrapped source model.
	 */
	public void release() throws Exception {
		dataModel.release();
	}
}
