package com.fr.data.index;

import com.fr.general.FRLogger;
import com.fr.general.data.DataModel;
import com.fr.general.data.index.IndexException;

/**
 * 先尝试二分法索引, 建立失败时改用原生索引.
 */

public class IntelligentIndex extends AbstractIndex {
	private AbstractIndex proxyIndex;

	public IntelligentIndex() {
		super();
	}

	public IntelligentIndex(DataModel dataModel, int column) {
		super(dataModel, column);
	}

	/**
	 * 根据KEY值查行.
	 * @param key KEY值.
	 * @return KEY值所在行.
	 */
	protected int search(Object key) {
		// proxyIndex exists only after buildIndex; AbstractIndex calls build before every lookup.
		return proxyIndex.search(key);
	}

	protected int[] searchAll(Object key) {
		return proxyIndex.searchAll(key);
	}

	/**
	 * 建立索引. 试用二分法的索引.  但是二分法索引使用的是 {@link SQLTypeComparator}
	 * 如果二分法索引建立失败, 则使用{@link OriginalIndex}.
	 *
	 * @exception IndexException 如果数据故障则抛出一个异常.
	 * @throws IndexException
	 */
	public void buildIndex() throws IndexException {
		proxyIndex = new BinarySearchIndex(dataModel, column);
		try {
			// A failure while reading or sorting switches to a linear scan; a failure of
			// OriginalIndex itself propagates.
			proxyIndex.build();
		} catch (IndexException e) {
			// 二分法索引建立失败,打印log日志,创建原生索引对象
			FRLogger.getLogger().info(e.getMessage());
			proxyIndex = new OriginalIndex(dataModel, column);
			proxyIndex.build();
		}
	}
}
