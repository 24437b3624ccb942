package com.fr.data;

import com.fr.general.FRLogger;
import com.fr.general.data.DataModel;
import com.fr.general.data.TableDataException;
import com.fr.script.Calculator;

/**
 * 所有要实现TableData, 并能够处理对应datamodel的统一实现
 */
public abstract class AbstractTableData extends AbstractParameterTableData {

    /**
     * Constructor
     */
    public AbstractTableData() {

    }

    /**
     * Create DataModel .
     *
     * @return Data model.
     */
    public DataModel createDataModel(Calculator calculator) {

        AbstractTableData tableData = null;
        try {
            // Each call builds a new instance of the concrete subclass, which therefore needs an
            // accessible no-argument constructor. Only the processed parameters are carried over
            // to it, not other fields of this object.
            tableData = (AbstractTableData) this.getClass().newInstance();
        } catch (Exception e) {
            FRLogger.getLogger().error(e.getMessage(), e);
            // A failed instantiation is logged and gives the empty model instead of an exception.
            return DataModel.EMPTY_DATAMODEL;
        }
        tableData.parameters = super.processParameters(calculator);
        // The model reads from the new instance, so parameters processed for this calculator never
        // change this object.
        return new EmbDataModel(tableData);
    }

    /**
     * Return column count.
     *
     * @return Column count.
     */
    public abstract int getColumnCount() throws TableDataException;

    /**
     * Return column name.
     *
     * @param columnIndex Column index.
     * @return Column name.
     */
    public abstract String getColumnName(int columnIndex) throws TableDataException;

    /**
     * Return row count.
     *
     * @return Row count.
     */
    public abstract int getRowCount() throws TableDataException;

    /**
     * Return value at special position.
     *
     * @param rowIndex    Row index.
     * @param columnIndex Column index.
     * @return Value.
     */
    public abstract Object getValueAt(int rowIndex, int columnIndex);

    /**
     * Judge the datamodel has x row
     *
     * @return true if has, return false if not.
     */
    public boolean hasRow(int rowIndex)
            throws TableDataException {
        return rowIndex >= 0 && rowIndex < getRowCount();
    }

    public void release() throws Exception {
    }

    /**
     * 是否相等，值的引用是否相等.
     *
     * @param obj 待比较对象
     * @return 值相等返回相等，否则不相等。
     */
    public boolean equals(Object obj) {
        // super.equals already checks for AbstractParameterTableData. This adds the narrower type
        // check.
        return super.equals(obj) && obj instanceof AbstractTableData;
    }

    /**
     * Embed Data Model.
     */
    private static class EmbDataModel implements DataModel {

        /**
         * Every call is passed to the per-call copy made in createDataModel, and release()
         * releases that copy.
         */
        private AbstractTableData tableData = null;


        private EmbDataModel(AbstractTableData tableData) {
            this.tableData = tableData;
        }

        public int getColumnCount() throws TableDataException {
            return tableData.getColumnCount();
        }


        public String getColumnName(int columnIndex)
                throws TableDataException {
            return tableData.getColumnName(columnIndex);
        }


        public int getRowCount() throws TableDataException {
            return tableData.getRowCount();
        }


        public Object getValueAt(int rowIndex, int columnIndex) throws TableDataException {
            return tableData.getValueAt(rowIndex, columnIndex);
        }


        public boolean hasRow(int rowIndex) throws TableDataException {
            return tableData.hasRow(rowIndex);
        }


        public void release() throws Exception {
            tableData.release();
        }
    }
}
