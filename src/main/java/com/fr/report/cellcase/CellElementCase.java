/*
 * Declares editing operations on a case of cell elements: reading and writing cells or their
 * values by zero-based column and row, merging a range, and inserting or removing whole rows and
 * columns. Unlike the other methods, merge takes its row bounds before its column bounds.
 */
package com.fr.report.cellcase;

import com.fr.report.cell.CellElement;
import com.fr.report.elementcase.ElementGetter;

import java.util.Iterator;

/**
 * 单元格集合: 读写格子, 插入删除行列, 合并格子. 行列都从0开始.
 */
public interface CellElementCase extends ElementGetter {

	public CellElement getCellElement(int column, int row);

	public void setCellValue(int column, int row, Object newValue);

	public Object getCellValue(int column, int row);

	public Iterator getColumn(int columnIndex);

	public CellElement removeCellElement(int column, int row);

	public void removeAllCellElements();

	/**
	 * 合并区域 [rowFrom, rowTo] x [colFrom, colTo]
	 */
	public void merge(int rowFrom, int rowTo, int colFrom, int colTo);

	/**
	 * 与给定区域相交的格子
	 */
	public Iterator intersect(int column, int row, int width, int height);

	public void insertColumn(int columnIndex);

	public void insertRow(int rowIndex);

	public void removeColumn(int columnIndex);

	public void removeRow(int rowIndex);
}
