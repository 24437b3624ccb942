/*
 * Table data that reports a single column named "test" and no rows, so any consumer sees an empty
 * table; getValueAt answers 1 for any cell.
 */
package com.fr.performance.dao;

import com.fr.data.AbstractTableData;
import com.fr.general.data.TableDataException;

public class PerformanceInfoDataModel extends AbstractTableData {
	
	private String[] columnNames = new String[] {
		"reportName", "calculateTime", "memory"
	};

	@Override
	public int getColumnCount() throws TableDataException {
		return 1;
	}

	@Override
	public String getColumnName(int columnIndex) throws TableDataException {
		return "test";
	}

	@Override
	public boolean hasRow(int rowIndex) throws TableDataException {
		return false;
	}

	@Override
	public int getRowCount() throws TableDataException {
		return 0;
	}

	@Override
	public Object getValueAt(int rowIndex, int columnIndex) {
		return 1;
	}

	@Override
	public void release() throws Exception {
	}

}
