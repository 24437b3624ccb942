/*
 * Presents another data model through an index array, so row i of this view is row rows[i] of the
 * wrapped model. Sorting or filtering only reorders or drops array entries and leaves the wrapped
 * model untouched. Column names, column count and cell values all come from the wrapped model.
 */
package com.fr.data.impl;

import com.fr.data.AbstractDataModel;
import com.fr.general.ComparatorUtils;
import com.fr.general.data.DataModel;
import com.fr.general.data.TableDataException;

/**
 * 行序列模型。用于排序的对数据的传递。
 */
public class RowsDataModel extends AbstractDataModel {
    private DataModel resultSet;
    private int[] rows;

    /**
     * 构造函数。rows array的每一个元素表示了其真实对应resultSet中的行。
     * rows是一个存储对应rowindex值的整数数组。
     * 排序将只确定rows里存储数字的顺序,而不改变resultSet本身。
     *
     * @param resultSet 原数据模型
     * @param rows      真实的rowIndex的数组
     */
    public RowsDataModel(DataModel resultSet, int[] rows) {
        super();
        this.resultSet = resultSet;
        // A null array becomes an empty one, so getRowCount returns 0 instead of throwing.
        if (rows == null) {
            rows = new int[0];
        }
        this.rows = rows;
    }

    /**
     * 获取列数
     *
     * @return 返回列数
     */
    public int getColumnCount() throws TableDataException {
        return resultSet.getColumnCount();
    }

    /**
     * 获取指定列的列名
     *
     * @param columnIndex 列号
     * @return 指定列的列名
     */
    public String getColumnName(int columnIndex) throws TableDataException {
        return resultSet.getColumnName(columnIndex);
    }

    /**
     * 获得总的行数
     *
     * @return 总的行数
     */
    public int getRowCount() {
        return rows.length;
    }

    /**
     * 获取指定坐标的值
     *
     * @param rowIndex    第几行
     * @param columnIndex 第几列
     * @return 指定坐标的值
     * @throws TableDataException
     */
    public Object getValueAt(int rowIndex, int columnIndex) throws TableDataException {
        // rowIndex must lie below rows.length; e.g. with rows {4, 1}, row 0 of this view reads row
        // 4 of the wrapped model.
        return resultSet.getValueAt(rows[rowIndex], columnIndex);
    }

    /**
     * 得到rows中的DataModel
     */
    public DataModel getDataModel() {
        return resultSet;
    }

    public int[] getRows() {
        return rows;
    }

    /**
     * Two views are equal only when their index arrays and their wrapped models both compare
     * equal.
     */
    public boolean equals(Object obj) {
        return obj instanceof RowsDataModel
                && super.equals(obj)
                && ComparatorUtils.equals(this.rows, ((RowsDataModel) obj).rows)
                && ComparatorUtils.equals(this.resultSet, ((RowsDataModel) obj).resultSet);
    }

    /**
     * 释放
     *
     * @throws Exception
     */
    public void release() throws Exception {
    }
}
