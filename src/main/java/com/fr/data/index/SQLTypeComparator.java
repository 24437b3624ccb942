/*
 * Orders two values using ComparatorUtils.compareSQLType, and is installed by AbstractIndex.build
 * when no comparator was set.
 */
package com.fr.data.index;

import com.fr.general.ComparatorUtils;

import java.util.Comparator;

/**
 * @see Comparator
 *
 * 按照SQL语句中数据类型来比较大小.
 *
 */

public class SQLTypeComparator implements Comparator<Object> {
	/**
	 * 比较大小
	 */
	public int compare(Object o1, Object o2) {
		return ComparatorUtils.compareSQLType(o1, o2);
	}
}
