/*
 * Finds rows by key with binary search. buildIndex copies the column into entries and sorts them
 * with entryComparator. search maps one matching sorted position back to its original row.
 * searchAll widens that hit to the whole run of equal keys.
 */
package com.fr.data.index;

import com.fr.general.data.DataModel;
import com.fr.general.data.TableDataException;
import com.fr.general.data.index.IndexException;

import java.util.Arrays;

/**
 * 根据KEY值二分法查找当前KEY值所在行.
 *
 * @see AbstractIndex
 * @see com.fr.general.data.index.Index
 */
public class BinarySearchIndex extends AbstractIndex {
	public BinarySearchIndex() {
		super();
	}

	public BinarySearchIndex(DataModel dataModel, int column) {
		super(dataModel, column);
	}

	/**
	 * 构造索引.
	 * @exception IndexException 如果数据故障则抛出此异常.
	 * @throws IndexException
	 */
	public void buildIndex() throws IndexException {
		try {
			extractIndex();
			// Arrays.binarySearch needs the entries sorted by the same comparator it searches
			// with. An IllegalArgumentException from the comparator becomes an IndexException,
			// which IntelligentIndex catches to fall back to OriginalIndex.
			sort();
		} catch (IllegalArgumentException e) {
			throw new IndexException(e.getMessage(), e);
		} catch (TableDataException e) {
			throw new IndexException(e.getMessage(), e);
		}
	}

	private void sort() {
		Arrays.sort(indexes, entryComparator);
	}

	/**
	 * 根据KEY值二分法查找当前KEY值所在行.
	 *
	 * @param key KEY值.
	 * @return 所在行.
	 */
	protected int search(Object key) {
		// A negative result means not found. The position is in sorted order, so the answer is the
		// row stored in that entry.
		int i = Arrays.binarySearch(indexes, key, entryComparator);
		return isValid(i) ? indexes[i].row : -1;
	}

	/**
	 * 返回所有key值所在行.
	 *
	 * @param key KEY值.
	 * @return 所在行.
	 */
	protected int[] searchAll(Object key) {
		int i = Arrays.binarySearch(indexes, key, entryComparator);
		if (!isValid(i)) {
			return new int[0];
		}

		// Example: for sorted keys A,B,B,B,C, a search for B may land at position 2. findBegin
		// steps left to 1, findEnd steps right to 3, and the result is the three original rows
		// held at positions 1 to 3.
		int begin = findBegin(key, i);
		int end = findEnd(key, i);

		return getRowsByRange(begin, end);
	}

	/***
	 * 返回begin 到end的所有行号
	 */
	private int[] getRowsByRange(int begin, int end) {
		int[] ret = new int[end - begin + 1];
		for (int i = begin; i <= end; i++) {
			ret[i - begin] = indexes[i].row;
		}
		return ret;
	}

	/**
	 * 找出下边界
	 */
	private int findBegin(Object key, int row) {
		return findSideRow(key, row, -1);
	}

	/**
	 * 找出上边界
	 */
	private int findEnd(Object key, int row) {
		return findSideRow(key, row, 1);
	}

	private int findSideRow(Object key, int row, int step) {
		int ends = row;

		// entryComparator unwraps the entry's key before comparing, so the raw key can be compared
		// against an Entry.
		while (isValid(ends + step) && entryComparator.compare(key, indexes[ends + step]) == 0) {
			ends = ends + step;
		}

		return ends;
	}

	/**
	 * 检查行号是否合法
	 */
	private boolean isValid(int row) {
		return row >= 0 && row < indexes.length;
	}
}
