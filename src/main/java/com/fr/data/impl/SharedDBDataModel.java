/*
 * Wraps one AbstractDBDataModel so that several users can read the same data, passing every read
 * straight to the wrapped model. release calls unRegister on the wrapped model with this wrapper,
 * then drops the reference.
 */
package com.fr.data.impl;

import com.fr.general.data.DataModel;
import com.fr.general.data.TableDataException;

/**
 * 共享数据集
 */
public class SharedDBDataModel implements DataModel {
    /**
     * Set once by the constructor and cleared only by release.
     */
    private AbstractDBDataModel resultSet;

    /**
     * 构造函数。
     *
     * @param resultSet 被共享的数据模型
     */
    public SharedDBDataModel(AbstractDBDataModel resultSet) {
        super();
        this.resultSet = resultSet;
    }

    /**
     * 获取列数
     *
     * @return 返回列数
     * @throws TableDataException 列数的过程抛出异常
     */
    public int getColumnCount() throws TableDataException {
        return resultSet.getColumnCount();
    }

    /**
     * 获取指定列的列名
     *
     * @param columnIndex 指定列号
     * @return 这个列名
     * @throws TableDataException The Column's name error
     */
    public String getColumnName(int columnIndex) throws TableDataException {
        return resultSet.getColumnName(columnIndex);
    }

    /**
     * 得到行数
     *
     * @return 行数
     * @throws TableDataException 得到行数的过程抛出异常
     */
    public int getRowCount() throws TableDataException {
        return resultSet.getRowCount();
    }

    /**
     * 获取指定坐标的值
     *
     * @param rowIndex    指定将获取的值所在的行号
     * @param columnIndex 指定将获取的值所在的列号
     * @return 指定坐标的值
     * @throws TableDataException 此坐标的值错误
     */
    public Object getValueAt(int rowIndex, int columnIndex) throws TableDataException {
        return resultSet.getValueAt(rowIndex, columnIndex);
    }

    /**
     * 是否还存在指定的行
     *
     * @param rowIndex 指定的行
     * @return 如果存在返回true，否则返回false
     */
    public boolean hasRow(int rowIndex) throws TableDataException {
        return resultSet.hasRow(rowIndex);
    }

    /**
     * 释放
     */
    public void release() throws Exception {
        // The null check makes a second release do nothing. After release every read method throws
        // NullPointerException, because resultSet is null.
        if (resultSet != null) {
            resultSet.unRegister(this);
            resultSet = null;
        }
    }
}
