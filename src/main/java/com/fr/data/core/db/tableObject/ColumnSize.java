/*
 * Holds a column's length, or its precision and scale, and renders it as the text a dialect places
 * after a type name.
 */
package com.fr.data.core.db.tableObject;

import com.fr.stable.FCloneable;

/**
 * 描述column的长度. 比如varchar2(50)的长度, 数值类型, 比如Numbric(8,3)
 */
public class ColumnSize implements FCloneable {
    private int first = 50; // 默认为50个长度
    /**
     * -99 is a sentinel meaning there is no second part, so the no-arg constructor renders as
     * "50".
     */
    private int second = -99;
    private final static int outLength = -99;

    public ColumnSize() {
    }

    /**
     * 字符串长度
     * @param size 长度
     */
    public ColumnSize(int size) {
        init(size, outLength);
    }

    public ColumnSize(int size, int second) {
        init(size, second);
    }

    private void init(int size, int second) {
        this.first = size;
        this.second = second;
    }

    public String toString() {

        // new ColumnSize(20) gives "20" and new ColumnSize(8, 3) gives "8,3"; passing -99 as the
        // second value also gives just the first.
        return (second == outLength) ? new StringBuffer().append(first).toString() // 字符串
                : new StringBuffer().append(first).append(',').append(second).toString(); // Numeric类型
    }

    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    /*
     * 主要解决两个对象引用相同.
     */

    public ColumnSize cloneNew() {
        // A shallow clone is a fully independent copy because both fields are ints; if cloning is
        // refused, the fields are copied by hand.
        ColumnSize cs;
        try {
            cs = (ColumnSize) this.clone();
        } catch (CloneNotSupportedException e) {
            cs = new ColumnSize();
            cs.first = this.first;
            cs.second = this.second;
        }
        return cs;
    }

}
