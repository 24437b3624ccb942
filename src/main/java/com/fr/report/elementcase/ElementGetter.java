package com.fr.report.elementcase;

import java.util.Iterator;

/**
 * 按行列读取格子的接口. 行列都从0开始.
 */
public interface ElementGetter {

	/**
	 * @return 列数
	 */
	public int getColumnCount();

	/**
	 * @return 行数
	 */
	public int getRowCount();

	/**
	 * @param rowIndex 行
	 * @return 这一行的格子
	 */
	public Iterator getRow(int rowIndex);

	/**
	 * @return 所有格子
	 */
	public Iterator cellIterator();
}
