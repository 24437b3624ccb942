/*
 * Gives a DataModel key lookups by column. Each column gets its own Index, created on first use as
 * an IntelligentIndex and kept in a list addressed by column number.
 */
package com.fr.data.index;

import com.fr.general.data.DataModel;
import com.fr.general.data.index.Index;
import com.fr.general.data.index.IndexException;

import java.util.ArrayList;

/**
 * 默认索引为GetRowByKey索引。
 * 	避免创建索引更加智能了。
 *
 * @see IntelligentIndex
 */
public class DefaultIndexDataModel extends AbstractIndexDataModel {

	private ArrayList<Index> indexes = new ArrayList<Index>();

	/**
	 *  构造索引.
	 * @param column 列号
	 */
	protected void buildIndex(int column) {
	}

	/**
	 * 获得KEY值所在行
	 * @param key KEY值.
	 * @param column 列号.
	 * @return 所在行
	 * @throws IndexException
	 */
	public int getRowByKey(Object key, int column) throws IndexException {
		Index index = findIndex(column);
		return index.getRow(key);
	}

	public int[] getAllRowByKey(Object key, int column) throws IndexException {
		Index index = findIndex(column);
		return index.getAllRow(key);
	}

	private Index findIndex(int column) {
		Index index = getIndex(column);

		// No index has been set for this column yet, so one is created and cached for later calls.
		if (index == null) {
			index = new IntelligentIndex(dataModel, column);
			setIndex(column, index);
		}
		return index;
	}

	public void setIndex(int column, Index index) {
		// Example: with a list of size 1, setIndex(3, idx) pads the list with nulls to size 4 and
		// then fills slot 3. Slots 1 and 2 stay null until findIndex fills them on demand.
		ensureCapacity(column + 1);
		indexes.set(column, index);
	}

	private void ensureCapacity(int column) {
		while (indexes.size() < column) {
			indexes.add(null);
		}
	}

	protected Index getIndex(int column) {
		if (column >= 0 && column < indexes.size()) {
			return indexes.get(column);
		} else {
			return null;
		}
	}

	public DefaultIndexDataModel(DataModel dataModel) {
		super(dataModel);
	}
}
