/*
 * Analysis-mode result cell that, like BCE_Extend, carries the data-set row indices its value came
 * from.
 */
package com.fr.report.core.cal;

/**
 * 分析方式的带展开位置的结果格: rows是这个结果在数据集中的行号.
 */
public class BCE_Extend_Analy extends BCE_Analy implements BoxCE_Extend {

    private int[] rows;

    public BCE_Extend_Analy(int[] rows, Object value, BE be) {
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
