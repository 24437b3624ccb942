package com.fr.base;

import java.util.Comparator;

/**
 * 比较器: 数据分组、排序和最大最小值函数使用的比较规则
 */
public interface FComparator extends Comparator {
}
