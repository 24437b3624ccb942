/*
 * Provides the shared lookup flow for column indexes over a DataModel. getRow and getAllRow first
 * call build, which installs a SQLTypeComparator when none was set, runs the subclass's buildIndex
 * once, then hands the key to the subclass's search or searchAll. Subclasses fill the entries
 * through extractIndex, which pairs each cell of the chosen column with its row number.
 */
package com.fr.data.index;

import com.fr.general.data.DataModel;
import com.fr.general.data.TableDataException;
import com.fr.general.data.index.Index;
import com.fr.general.data.index.IndexException;

import java.util.Comparator;

/**
 * 索引基类
 * @see Index
 */

public abstract class AbstractIndex  implements Index {

	protected DataModel dataModel;
	protected int column;
	protected Entry[] indexes;
	protected EntryComparator entryComparator = new EntryComparator();
	/**
	 * Set only after buildIndex returns normally, so a build that throws is tried again on the
	 * next lookup.
	 */
	protected boolean isBuild;

	public AbstractIndex() {
	}

	public AbstractIndex(DataModel dataModel, int column) {
		this.setDataModel(dataModel, column);
	}

	protected void setDataModel(DataModel dataModel, int column) {
		this.dataModel = dataModel;
		this.column = column;
	}

	/**
	 * 取出索引列的所有值及其行号
	 * @throws TableDataException
	 */
	protected void extractIndex() throws TableDataException {
		this.indexes = new Entry[dataModel.getRowCount()];
		for (int i = 0; i < indexes.length; i++) {
			Entry entry = new Entry(dataModel.getValueAt(i, column), i);
			indexes[i] = entry;
		}
	}

	/**
	 * 查找的算法由子类实现.
	 * @param key 索引的key值
	 */
	protected abstract int search(Object key);

	protected abstract int[] searchAll(Object key);

	protected abstract void buildIndex() throws IndexException;

	public int getRow(Object key) throws IndexException {
		build();
		return search(key);
	}

	public void build() throws IndexException {
		if (!isBuild) {
			// 排序器
			if (!entryComparator.hasComparator()) {
				entryComparator.setComparator(new SQLTypeComparator());
			}

			buildIndex();
			isBuild = true;
		}
	}

	public int[] getAllRow(Object key) throws IndexException {
		build();
		return searchAll(key);
	}

	/**
	 * Set this before the first lookup, because once the index is built the entries are not sorted
	 * again when the comparator changes.
	 */
	public void setComparator(Comparator entryComparator) {
		this.entryComparator.setComparator(entryComparator);
	}
}
