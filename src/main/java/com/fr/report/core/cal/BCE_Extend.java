/*
 * Result cell that also keeps the data-set row numbers behind its value; the rows can be read or
 * replaced after construction.
 */
package com.fr.report.core.cal;

/**
 * 带展开位置的结果格: rows是这个结果在数据集中的行号.
 */
public class BCE_Extend extends BCE implements BoxCE_Extend {

    private int[] rows;

    public BCE_Extend(int[] rows, Object value, BE be) {
        super(value, be);
        this.rows = rows;
    }

    public int[] getRows() {
        return this.rows;
    }

    public void setRows(int[] rows) {
        this.rows = rows;
    }
}
