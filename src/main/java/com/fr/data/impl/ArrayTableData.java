package com.fr.data.impl;

import com.fr.data.AbstractDataModel;
import com.fr.data.AbstractParameterTableData;
import com.fr.general.ComparatorUtils;
import com.fr.general.data.DataModel;
import com.fr.script.Calculator;

/**
 * This class is used to create a DataModel to get data from an array of Objects. The array is given at
 * the construction time, and can not be changed afterwards.
 */

public class ArrayTableData extends AbstractParameterTableData {
    /** String[] which contains all column names for the created DataModel */
    private String[] columnNames;
    /** Object[][] which contains all data for the created DataModel */
    private Object[][] rowData;

    /**
     * Built on the first createDataModel call and reused for every calculator.
     */
    private transient DataModel dataModel = null;

    /**
     * To build a TableData data model, with the dataset represented by given column names (columnNames) and table data(rowData).
     *
     * @param columnNames the names of all columns of the created data model.
     * @param rowData     the data to be contained in the data model.
     */
    public ArrayTableData(String[] columnNames, Object[][] rowData) {
        // The arrays are stored as passed, not copied. Later changes to them show in the data
        // model.
        this.columnNames = columnNames;
        this.rowData = rowData;
    }

    public boolean equals(Object obj) {
        if(!(obj instanceof ArrayTableData)) {
            return false;
        }
        return super.equals(obj) &&
                ComparatorUtils.equals(columnNames, ((ArrayTableData)obj).columnNames) &&
                ComparatorUtils.equals(rowData, ((ArrayTableData)obj).rowData);
    }
    
    /**
     * Creates a data model by a table data.
     *
     * @param calculator calculator.
     * @return A data model.
     */
    public DataModel createDataModel(Calculator calculator) {
        if(this.dataModel == null) {
            // The calculator is not used. Every call returns the same model over the same arrays.
            this.dataModel = new ArrayResultSet();
        }
        
        return this.dataModel;
    }

    /** 按数组方式的结果集 */
    private class ArrayResultSet extends AbstractDataModel {
        /**
         * 获得表字段的个数
         * @return 表字段的个数
         */
        public int getColumnCount() {
            return columnNames.length;
        }
        
        /**
         * 获得当前索引的列名
         * @param columnIndex 索引
         * @return 列名
         */
        public String getColumnName(int columnIndex) {
            return columnNames[columnIndex];
        }
        
        /**
         * 获得表数据的行数
         * @return 表数据的行数
         */
        public int getRowCount() {
            // Row lengths are not checked against the column count. A short row throws on access
            // to a missing column.
            return rowData.length;
        }
        
        /**
         * 获得行列对应的数据
         * @param rowIndex 行索引
         * @param columnIndex 列索引
         * @return 表数据
         */
        public Object getValueAt(int rowIndex, int columnIndex) {
            return rowData[rowIndex][columnIndex];
        }
        
        /**
         * 释放资源，数组数据无需释放
         */
        public void release() throws Exception {
            
        }
    }
}
