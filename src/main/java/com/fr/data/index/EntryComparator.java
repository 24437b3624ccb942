package com.fr.data.index;

import java.util.Comparator;

/**
 * 比较两个KEY值的大小
 * 调用比较器来做比较
 *
 */
class EntryComparator implements Comparator {
	/** 比较器*/
    private Comparator comparator;
	
	/**
	 * 是否有comparator
	 * @return 是否有comparator
	 */
	boolean hasComparator() {
		return comparator != null;
	}
	
	/**
	 * 设置comparator
	 * @param comparator 比较器
	 */
	public void setComparator(Comparator comparator) {
		this.comparator = comparator;
	}
	
	/**
	 * 调用比较器来做比较
	 * @param o1 比较对象1
     * @param o2 比较对象2
	 * 
	 * @return 大小
	 */
	public int compare(Object o1, Object o2) {
		// Entries are unwrapped so sorting (Entry against Entry) and lookup (raw key against
		// Entry) share one ordering.
		if (o1 instanceof Entry) {
			o1 = ((Entry) o1).key;
		}
		if (o2 instanceof Entry) {
			o2 = ((Entry) o2).key;
		}
		// comparator must be set first; AbstractIndex.build ensures this.
		return comparator.compare(o1, o2);
	}
}
