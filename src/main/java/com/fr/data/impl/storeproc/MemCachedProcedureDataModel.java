/*
 * Serves stored-procedure result rows directly from an in-memory list of Object[] rows, with every
 * access taken under the instance lock. trans2TableData hands the list to an EmbeddedTableData,
 * and trans2Self rebuilds the list from one, so the conversion works in both directions.
 */
package com.fr.data.impl.storeproc;

import com.fr.data.impl.EmbeddedTableData;
import com.fr.general.data.TableDataException;

import java.util.ArrayList;
import java.util.List;

/**
 * 存储过程的数据模型
 *
 *
 */
public final class MemCachedProcedureDataModel extends ProcedureDataModel {
	/**
	 * Each element is an Object[] row indexed by column; the constructor keeps the caller's list
	 * itself.
	 */
	private List rowList;

	/**
	 * build
	 *
	 * @param data  数据
	 * @param decorateColumnName  列名
	 * @param name 名字
	 */
	public MemCachedProcedureDataModel(List data,String[] decorateColumnName, String name) {
		super(decorateColumnName,name);
		this.rowList = data;
	}
	
	
	public boolean hasRow(int rowIndex) throws TableDataException {
		synchronized(this){
			// With 3 rows, index 2 gives true and index 3 gives false.
			return rowList.size() > rowIndex;
		}
	}

	
	public int getRowCount() throws TableDataException {
		
		synchronized(this){
			return rowList.size();		
		}
	}

	
	public Object getValueAt(int rowIndex, int columnIndex)
			throws TableDataException {
		synchronized(this){
			// A row past the end yields null; the column index selects within that row's array.
			return hasRow(rowIndex) ? 
				((Object[])this.rowList.get(rowIndex))[columnIndex] : null;
		}		
	}


	
	public void release() throws Exception {
		synchronized(this){
			// Clears the held list, which is the caller's list unless trans2Self replaced it.
			rowList.clear();
		}
	}
	
	
	public void trans2TableData(EmbeddedTableData tableData) {
		tableData.addColumnNameAndData(getColumnName(), rowList, getName());
	}

	
	public void trans2Self(EmbeddedTableData tableData) {
		super.trans2Self(tableData);
		List rowData = new ArrayList();
		List tableRowData = tableData.getRowData();
		this.rowList = rowData;
		
		for(int i = 0; i < tableRowData.size(); i++){
			List rd = (List)tableRowData.get(i);
			// Each table row, a List, becomes an Object[]; a null row becomes an empty array.
			rowData.add(rd != null ? rd.toArray() : new Object[0]);
		}
	}

}
