/*
 * Orders BoxCEComparable pairs by their keys through ComparatorUtils.compare and negates the
 * result for descending order.
 */
package com.fr.report.core.cal;

import com.fr.general.ComparatorUtils;

import java.util.Comparator;

/**
 * 要进行排序的单元格的比较器
 */
public class BoxCEComparableComparator implements Comparator {
    private int order = 1;  //排序时:1 代表升 ,-1 代表 降

    public BoxCEComparableComparator(int order) {
        this.order = order;
    }

    public int compare(Object obj1, Object obj2) {

        BoxCEComparable vobj1 = (BoxCEComparable) obj1;
        BoxCEComparable vobj2 = (BoxCEComparable) obj2;

        int result = ComparatorUtils.compare(vobj1.getComparable(), vobj2.getComparable());

        // Any order value other than 1 sorts descending, not only -1.
        if (this.order == 1) {
            return result;
        }
        return 0 - result;
    }
}
