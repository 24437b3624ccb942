/*
 * Orders cell elements by row and then by column, or by column and then by row. The shown code
 * exposes only a shared row-first instance through `getRowFirstComparator`.
 */
package com.fr.report.cell;

import java.util.Comparator;

/**
 * 比较报表格子类
 *
 */
public class CellElementComparator implements Comparator {
	/**
	 * Returns the same shared instance on every call, since the constructor is private.
	 */
	public static CellElementComparator getRowFirstComparator() {
		return ROW_FIRST;
	}

	private boolean rowFirst = true;

	private static CellElementComparator ROW_FIRST = new CellElementComparator(true);

	/**
	 * 通过行，列构造
	 *
	 * @param rowFirst 首行
	 */
	private CellElementComparator(boolean rowFirst) {
		this.rowFirst = rowFirst;
	}

	/**
	 * 比较两个格子
	 *
	 * @param obj1 对象1
	 * @param obj2 对象2
	 * @return 相同返回0，1返回1，2返回-1
	 */
	public int compare(Object obj1, Object obj2) {
		// If either argument is not a `CellElement`, the result is 0, so such objects compare
		// equal to everything.
		if (obj1 instanceof CellElement && obj2 instanceof CellElement) {
			CellElement ce1 = (CellElement) obj1;
			CellElement ce2 = (CellElement) obj2;
			if (this.rowFirst) {
				// Example: row 2, column 5 against row 2, column 3 gives equal rows, then 5 > 3,
				// so the result is 1.
				if (ce1.getRow() < ce2.getRow()) {
					return -1;
				} else if (ce1.getRow() > ce2.getRow()) {
					return 1;
				} else {
					if (ce1.getColumn() < ce2.getColumn()) {
						return -1;
					} else if (ce1.getColumn() > ce2.getColumn()) {
						return 1;
					} else {
						return 0;
					}
				}
			} else {
				// Column-first order compares columns first and uses rows only to break ties.
				if (ce1.getColumn() < ce2.getColumn()) {
					return -1;
				} else if (ce1.getColumn() > ce2.getColumn()) {
					return 1;
				} else {
					if (ce1.getRow() < ce2.getRow()) {
						return -1;
					} else if (ce1.getRow() > ce2.getRow()) {
						return 1;
					} else {
						return 0;
					}
				}
			}

		} else {
			return 0;
		}
	}
}
