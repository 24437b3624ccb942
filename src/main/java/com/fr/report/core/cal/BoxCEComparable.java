/*
 * Pairs a BoxCE with the key it is sorted by, so a sorted list still shows which cell each key
 * belongs to.
 */
package com.fr.report.core.cal;

/**
 * 将要进行排序的单元格
 */
public class BoxCEComparable {
    private BoxCE ce;
    private Object comparable;

    public BoxCEComparable(BoxCE ce, Object comparable) {
        this.ce = ce;
        this.comparable = comparable;
    }

    public BoxCE getCe() {
        return this.ce;
    }

    public Object getComparable() {
        return this.comparable;
    }
}
