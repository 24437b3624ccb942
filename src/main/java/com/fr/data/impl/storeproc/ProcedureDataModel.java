/*
 * Base for stored-procedure data models. It keeps the column names and data-set name and answers
 * column queries, while subclasses provide row storage and row access. trans2TableData and
 * trans2Self move the column names to and from an EmbeddedTableData.
 */
package com.fr.data.impl.storeproc;

import com.fr.data.impl.EmbeddedTableData;
import com.fr.general.data.DataModel;
import com.fr.general.data.TableDataException;
import com.fr.stable.ArrayUtils;

/**
 * 存储过程的数据模型
 *
 *
 */
public abstract class ProcedureDataModel implements DataModel{
	private String[] columnNames;
	private String dsName;
	
	/**
	 * build
	 * @param colName 列名
	 * @param dsName  名字
	 */
	public ProcedureDataModel(String[] colName, String dsName) {
		// An empty column-name array makes construction fail, so a new model always has names to
		// report.
		if(ArrayUtils.isEmpty(colName)) {
			throw new RuntimeException("columnNames should not be Empty");
		}
		this.columnNames = colName;
		this.dsName = dsName;
	}
	
	/**
	 * 获取列的总数
	 * @return 表格中的列数
	 */
	public int getColumnCount() {
		return columnNames.length;
	}
	
	
	public void trans2TableData(EmbeddedTableData tableData) {
		// Only the names and data-set name go across here, with null as row data; subclasses
		// holding rows override this.
		tableData.addColumnNameAndData(columnNames, null, dsName);
	}

	
	public void trans2Self(EmbeddedTableData tableData) {
		int length = tableData.getColumnCount();
		// The names are replaced in column order by those of tableData; for example, 2 columns
		// give a 2-element array.
		columnNames = new String[length];
		for(int i = 0; i < length; i++){
			columnNames[i] = tableData.getColumnName(i);
		}
	}

	
	public String getName() {
		return dsName;
	}

	public String[] getColumnName(){
		return columnNames;
	}
	
	/**
	 * 获取某一列的名字
	 * @param columnName 列的序号
	 * @return 返回列的列名
	 * @throws TableDataException
	 */
	public String getColumnName(int columnName) throws TableDataException {
		synchronized(this) {
		   // An index past the last column gives null instead of throwing; with 3 names, index 3
		   // returns null.
		   return columnName < columnNames.length ? 
			   columnNames[columnName] : null;
		}
	}
}
