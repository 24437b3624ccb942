package com.fr.data.util;

import com.fr.general.ComparatorUtils;

/**
 * 默认比较器
 */
public class DefaultComparator extends AbstractComparator {

	/**
	 * 比较两个对象的大小
	 * @param obj1 第一个对象
	 * @param obj2 第二个对象
	 * @return 如果第一个对象大于第二个对象 则返回1 则相等返回0 小于则返回-1
	 */
	protected int innerCompare(Object obj1, Object obj2) {
		// The order, including for nulls and mixed types, is whatever ComparatorUtils.compare
		// defines.
		return ComparatorUtils.compare(obj1, obj2);
	}
}
