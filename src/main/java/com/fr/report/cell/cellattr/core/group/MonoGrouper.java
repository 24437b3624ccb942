/*
 * Turns every row into its own group holding that row's column value, either all at once through
 * group or lazily through MonoIterator. group first resolves a null row set to every row of the
 * model. The iterator instead walks table indices until the model reports no such row.
 */
package com.fr.report.cell.cellattr.core.group;

import com.fr.base.FRContext;
import com.fr.cache.list.IntList;
import com.fr.general.data.DataModel;
import com.fr.general.data.TableDataException;
import com.fr.script.Calculator;

import java.util.Iterator;

/**
 * REPORT服务器中单列RecordGrouper
 */
public class MonoGrouper extends RecordGrouper {

	/**
	 * 根据此分组器的定义对数据集中指定列的值进行分组。
	 * @param rs
	 *            数据集
	 * @param columnIndex
	 *            列索引，-1为rs的总行数
	 * @param rows
	 *            要分组的数据所属数据集的行索引集，null为所有行
	 * @param calculator
	 *            执行环境
	 * @return 存放分组结果的列表数组
	 */
	public Group[] group(DataModel rs, int columnIndex, int[] rows,
			Calculator calculator) {
		if (columnIndex == -1) {
			return super.group(rs, columnIndex, rows, calculator);
		}
		if (rows == null) { // null为所有行
			try {
				rows = IntList.range(rs.getRowCount());// 总行数
			} catch (TableDataException e) {
				FRContext.getLogger().error(e.getMessage(), e);
			}
		}

		// 单列，一个组的结果集一个index
		Group[] res_array = new Group[rows.length];

		for (int i = 0; i < rows.length; i++) {
			int index = rows[i];
			try {
				res_array[i] = new Group(rs.getValueAt(index, columnIndex),
						new int[] { index });
			} catch (TableDataException e) {
				FRContext.getLogger().error(e.getMessage(), e);
			}
		}

		return res_array;
	}

	/**
	 * 返回一个用来遍历分组结果的迭代器，实现可遍历多次。
	 * @param rs 数据集
	 * @param columnIndex 列索引，-1为rs的总行数
	 * @param rows 要分组的数据所属数据集的行索引集，null为所有行
	 * @param calculator 执行环境
	 * @return 迭代器
	 */
	public Iterator groupIterator(DataModel rs, int columnIndex, int[] rows,
			Calculator calculator) {
		return new MonoIterator(rs, columnIndex, rows);
	}

	private static class MonoIterator implements Iterator {
		private DataModel rs;
		private int columnIndex;
		private int[] rows;

		private int nextArrayIndex = -1;
		private int nextTableDataIndex = -1;

		private Group nextGroup;

		MonoIterator(DataModel rs, int columnIndex, int[] rows) {
			this.rs = rs;
			this.columnIndex = columnIndex;
			this.rows = rows;

			// The first group is fetched here, so hasNext is only a null check and next returns
			// the held group before fetching the following one.
			this.findNext();
		}

		private void findNext() {
			if (rows == null) {
				nextTableDataIndex++;
			} else {
				nextArrayIndex++;
				if (nextArrayIndex >= rows.length) {
					nextTableDataIndex = -1;
				} else {
					nextTableDataIndex = rows[nextArrayIndex];
				}
			}
			try {
				// Iteration ends at the first index the model lacks or at the end of the array.
				// For column -1 the group value is the 1-based row number, so row 0 gives 1.
				if (nextTableDataIndex >= 0 && rs.hasRow(nextTableDataIndex)) {
					if (columnIndex == -1) {
						nextGroup = new Group(new Integer(nextTableDataIndex + 1),
								new int[] { nextTableDataIndex });
					} else {
						nextGroup = new Group(rs.getValueAt(nextTableDataIndex,
								columnIndex), new int[] { nextTableDataIndex });
					}
				} else {
					nextGroup = null;
				}
			} catch (TableDataException e) {
				FRContext.getLogger().error(e.getMessage(), e);
				// A read error also ends the iteration.
				nextGroup = null;
			}
		}

		public boolean hasNext() {
			return nextGroup != null;
		}

		public Object next() {
			Object res = nextGroup;
			findNext();
			return res;
		}

		public void remove() {
			throw new UnsupportedOperationException();
		}
	}

}
