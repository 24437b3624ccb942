/*
 * Presents several source data models as one table. Their filtered rows are laid end to end in
 * source order, and each row gains a leading column holding the name of its source. Each source is
 * wrapped in SOURCE_KNOWABLE_DATA_MODEL, and its surviving row indices are computed on first need
 * and cached in rowIndicesSurvived. Row lookups walk the sources, subtracting each surviving count
 * until the index falls inside one source.
 */
package com.fr.data.impl;

import com.fr.cache.list.IntList;
import com.fr.general.data.Condition;
import com.fr.general.data.DataModel;
import com.fr.general.data.TableDataException;
import com.fr.script.Calculator;
import com.fr.stable.ArrayUtils;


public class DecoratedDataModel implements DataModel {

    private SOURCE_KNOWABLE_DATA_MODEL[] sourceDataModels;
    /**
     * Holds one slot per source, null until first computed, containing the original row indices
     * that passed the condition.
     */
    private int[][] rowIndicesSurvived;
    private Condition condition;
    private Calculator calculatorContext;

    /**
     * sourceDataModelNames must have at least as many entries as sourceDataModels; name i labels
     * model i.
     */
    public DecoratedDataModel(DataModel[] sourceDataModels, String[] sourceDataModelNames, Condition condition, Calculator context) {
        this.sourceDataModels = new SOURCE_KNOWABLE_DATA_MODEL[sourceDataModels.length];
        for(int i = 0; i < this.sourceDataModels.length; i++)
            this.sourceDataModels[i] = new SOURCE_KNOWABLE_DATA_MODEL(sourceDataModels[i], sourceDataModelNames[i]);
        this.condition = condition;
        this.calculatorContext = context;
        this.rowIndicesSurvived = new int[this.sourceDataModels.length][];
    }

    /**
     * The column layout comes from the first source only, including the added name column. With no
     * sources the count is 0.
     */
    public int getColumnCount() throws TableDataException {
        if (sourceDataModels.length > 0)
            return sourceDataModels[0].getColumnCount();
        else return 0;
    }

    public String getColumnName(int columnIndex) throws TableDataException {
        return sourceDataModels[0].getColumnName(columnIndex);
    }

    private void beSureSurvivedRowIndicesCalculatedByModelIndex(int modelIndex) throws TableDataException {
        if (rowIndicesSurvived[modelIndex] == null)
            rowIndicesSurvived[modelIndex] = sourceDataModels[modelIndex].survivedRowIndices();
    }

    /**
     * With surviving counts [3, 0, 2], rowIndex 4 becomes 1 after source 0, stays 1 after source
     * 1, and lands in source 2. rowIndex 5 passes all three sources and leaves the loop index at
     * 3, so the result is false.
     */
    public boolean hasRow(int rowIndex) throws TableDataException {
        int indexOfSourceDataModel2Check;
        for (indexOfSourceDataModel2Check = 0; indexOfSourceDataModel2Check < rowIndicesSurvived.length; indexOfSourceDataModel2Check++) {
            beSureSurvivedRowIndicesCalculatedByModelIndex(indexOfSourceDataModel2Check);
            if (rowIndicesSurvived[indexOfSourceDataModel2Check].length > rowIndex)
                break;
            else rowIndex -= rowIndicesSurvived[indexOfSourceDataModel2Check].length;
        }
        return indexOfSourceDataModel2Check < sourceDataModels.length;
    }

    public int getRowCount() throws TableDataException {
        int rowCountSum = 0;
        for (int i = 0; i < rowIndicesSurvived.length; i++) {
            beSureSurvivedRowIndicesCalculatedByModelIndex(i);
            rowCountSum += rowIndicesSurvived[i].length;
        }
        return rowCountSum;
    }

    /**
     * Uses the same walk as hasRow, then maps the local index back through the cached indices, so
     * rowIndex 4 above reads original row rowIndicesSurvived[2][1]. An out-of-range row returns
     * null, and the column index is passed unchanged to whichever source owns the row.
     */
    public Object getValueAt(int rowIndex, int columnIndex) throws TableDataException {
        int indexOfSourceDataModel2Check;
        for (indexOfSourceDataModel2Check = 0; indexOfSourceDataModel2Check < rowIndicesSurvived.length; indexOfSourceDataModel2Check++) {
            beSureSurvivedRowIndicesCalculatedByModelIndex(indexOfSourceDataModel2Check);
            if (rowIndicesSurvived[indexOfSourceDataModel2Check].length > rowIndex)
                break;
            else rowIndex -= rowIndicesSurvived[indexOfSourceDataModel2Check].length;
        }
        if (indexOfSourceDataModel2Check < sourceDataModels.length)
            return sourceDataModels[indexOfSourceDataModel2Check].getValueAt(rowIndicesSurvived[indexOfSourceDataModel2Check][rowIndex], columnIndex);
        return null;
    }

    public void release() throws Exception {
        int len = ArrayUtils.getLength(sourceDataModels);
        for (int i = 0; i < len; i++) {
            sourceDataModels[i].release();
        }
    }


    /**
     * Adds a name column at index 0 and shifts the original columns right by one; rows are not
     * shifted.
     */
    private class SOURCE_KNOWABLE_DATA_MODEL implements DataModel {

        private String sourceName;
        private DataModel original;

        public SOURCE_KNOWABLE_DATA_MODEL(DataModel original, String sourceName) {
            this.original = original;
            this.sourceName = sourceName;
        }

        /**
         * The condition is evaluated against this wrapper, so it sees the name column at index 0
         * and the original columns shifted by one. Without a condition, every row survives.
         */
        private int[] survivedRowIndices() throws TableDataException {
            if (DecoratedDataModel.this.condition == null)
                return IntList.range(this.getRowCount());
            else
                return DecoratedDataModel.this.condition.evalTableData(this, null, 0, calculatorContext);
        }

        public int getColumnCount() throws TableDataException {
            return 1 + original.getColumnCount();
        }

        public String getColumnName(int columnIndex) throws TableDataException {
            if (columnIndex == 0)
                return NAME_OF_SOURCE_TABLEDATA;
            else
                return original.getColumnName(columnIndex - 1);
        }

        public boolean hasRow(int rowIndex) throws TableDataException {
            return original.hasRow(rowIndex);
        }

        public int getRowCount() throws TableDataException {
            return original.getRowCount();
        }

        public Object getValueAt(int rowIndex, int columnIndex) throws TableDataException {
            if (columnIndex == 0)
                return sourceName;
            else
                return original.getValueAt(rowIndex, columnIndex - 1);
        }

        public void release() throws Exception {
            original.release();
        }

    }

    /**
     * Header of the added column that holds each row's source name.
     */
    public static final String NAME_OF_SOURCE_TABLEDATA = "NAME_OF_SOURCE_TABLEDATA";

}
