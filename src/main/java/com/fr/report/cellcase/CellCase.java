/*
 * Declares the grid that holds report cells by zero-based column and row: adding, reading,
 * removing and iterating cells, shifting them when rows or columns are inserted or removed, and
 * moving rows to and from a cache. Positions are given column first, then row. The iterators are
 * untyped, so callers cast their elements.
 */
package com.fr.report.cellcase;

import com.fr.report.cell.Cell;
import com.fr.stable.FCloneable;

import java.io.Serializable;
import java.util.Iterator;

/**
 * 单元格的存储网格: 按行列存放格子, 插入删除行列时维护格子的位置和合并.
 * 行列都从0开始.
 */
public interface CellCase extends Serializable, FCloneable {

	/**
	 * 把行数据转存到缓存里(大数据量时用)
	 */
	public void toCache(int maxCount, int activePoolCount, boolean cacheFirst);

	/**
	 * 释放缓存
	 */
	public void releaseCache();

	public Iterator cellIterator();

	/**
	 * 与给定区域相交的格子
	 */
	public Iterator intersect(int column, int row, int width, int height);

	public Iterator getColumn(int columnIndex);

	public Iterator getRow(int rowIndex);

	public int getRowCount();

	public int getColumnCount();

	/**
	 * 添加格子
	 * @param ce 格子
	 * @param override 是否覆盖被占的位置
	 */
	public void add(Cell ce, boolean override);

	public Cell get(int column, int row);

	public Cell removeCell(int column, int row);

	public void clear();

	public void insertColumn(int columnIndex);

	public void insertRow(int rowIndex);

	/**
	 * @return 删除后的列数
	 */
	public int removeColumn(int columnIndex);

	/**
	 * @return 删除后的行数
	 */
	public int removeRow(int rowIndex);

	/**
	 * 重新整理格子的位置
	 */
	public void recalculate();

	/**
	 * Declared so callers can clone through this type; the signature lets implementations throw
	 * CloneNotSupportedException.
	 */
	public Object clone() throws CloneNotSupportedException;
}
