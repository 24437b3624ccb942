/*
 * Finds rows by checking every entry in turn with ComparatorUtils.equals. No sorting is done, so
 * any value type works, but each lookup costs a full pass over the column.
 */
package com.fr.data.index;

import com.fr.general.ComparatorUtils;
import com.fr.general.data.DataModel;
import com.fr.general.data.TableDataException;
import com.fr.general.data.index.IndexException;

import java.util.ArrayList;
import java.util.List;

/**
 * 根据KEY值遍历当前行,返回KEY值所在行.
 */
public class OriginalIndex extends AbstractIndex {
	public OriginalIndex() {
		super();
	}

	public OriginalIndex(DataModel dataModel, int column) {
		super(dataModel, column);
	}

	/**
	 * 根据KEY值查行.
	 * @param key KEY值.
	 * @return KEY值所在行.
	 */
	protected int search(Object key) {
		for (int i = 0; i < indexes.length; i++) {
			if (isEquals(key, indexes[i])) {
				// The entries stay in row order after extractIndex, so the array position is also
				// the row number. The first match wins.
				return i;
			}
		}
		return -1;
	}

	private boolean isEquals(Object key1, Object key2) {
		if (key1 instanceof Entry) {
			key1 = ((Entry) key1).key;
		}
		if (key2 instanceof Entry) {
			key2 = ((Entry) key2).key;
		}
		return ComparatorUtils.equals(key1, key2);
	}


	/**
	 * Collects every matching row in ascending order. If nothing matches, it returns an empty
	 * array.
	 */
	protected int[] searchAll(Object key) {
		List<Integer> list = new ArrayList<Integer>();
		for (int i = 0; i < indexes.length; i++) {
			if (isEquals(key, indexes[i])) {
				list.add(i);
			}
		}

		int[] ret = new int[list.size()];

		for (int i = 0; i < ret.length; i++) {
			ret[i] = list.get(i).intValue();
		}

		return ret;
	}

	/**
	 * 建立索引.
	 * @exception IndexException 如果数据故障则抛出一个异常.
	 * @throws IndexException
	 */
	public void buildIndex() throws IndexException {
		try {
			extractIndex();
		} catch (TableDataException e) {
			throw new IndexException(e.getMessage(), e);
		}
	}
}
