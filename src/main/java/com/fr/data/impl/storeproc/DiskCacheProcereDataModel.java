package com.fr.data.impl.storeproc;

import com.fr.cache.list.MappedByteBufferTable;
import com.fr.general.data.TableDataException;

import java.util.List;

/**
 * 存储过程的数据模型
 *
 *
 */
public final class DiskCacheProcereDataModel extends ProcedureDataModel {
	private transient MappedByteBufferTable mappedByteBuffer_table;
	
	/**
	 * build
	 *
	 * @param data  数据
	 * @param decorateColumnName  列名
	 * @param name 名字
	 */
	public DiskCacheProcereDataModel(List data,String[] decorateColumnName, String name) {
		// The super constructor throws on empty column names, so the table has at least one
		// column.
		super(decorateColumnName,name);
		int rowCount = data.size();		
		mappedByteBuffer_table = new MappedByteBufferTable(this.getColumnCount());

		// Values are filled column by column, with every row added for each column. Each row must
		// be an Object[] at least as long as decorateColumnName.
		for (int i = 0, len1 = decorateColumnName.length; i < len1; i++) {
			for (int j = 0; j < rowCount; j++) {				
				mappedByteBuffer_table.addValueAt(i, ((Object[])data.get(j))[i]);				
			}
		}		
		// 数据已写入缓存表，清空传入的行列表
		data.clear();
	}
	
	/**
	 * 是否有某行
	 * @param rowIndex 行号
	 * @return true表示行存在
	 * @throws TableDataException
	 */
	public synchronized boolean hasRow(int rowIndex) throws TableDataException {
		if(mappedByteBuffer_table == null || 
				mappedByteBuffer_table.columnCount() <= 0 ||
				mappedByteBuffer_table.rowCount() <= rowIndex
				) {
			return false;
		}
		return true;
	}
	
	/**
	 * 获取行数
	 * @return 表格中的行数
	 * @throws TableDataException
	 */
	public synchronized int getRowCount() throws TableDataException{
		this.hasRow(Integer.MAX_VALUE);
		return mappedByteBuffer_table.rowCount();
	}
	
	/**
	 * 返回某一单元格的值
	 * @param rowIndex   指定行
	 * @param columnIndex 指定列
	 * @return 单元格的值
	 * @throws TableDataException
	 */
	public synchronized Object getValueAt(int rowIndex, int columnIndex) throws TableDataException{
		// The table takes the column index first, so the arguments are passed in swapped order. A
		// row past the end gives null.
		return hasRow(rowIndex) ?
			mappedByteBuffer_table.getValueAt(columnIndex, rowIndex)
			: null;
	}
	
	
	/**
	 * 外部释放在磁盘上占用的空间
	 */
	public synchronized void release() throws Exception {
		if(mappedByteBuffer_table != null){
			mappedByteBuffer_table.clear();
		}		
	}

}
