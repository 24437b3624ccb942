/*
 * Resolves formula variables against one row of a DataModel. "$$$" gives the current value. Names,
 * and letters-then-digits references such as A12, are matched to columns without regard to case or
 * spaces, and a column index counts from 1. setRowIndex and setCurrentValue let one instance move
 * from row to row, and the name-to-index map is built once and then reused.
 */
package com.fr.data;

import com.fr.data.core.DataCoreUtils;
import com.fr.general.FRLogger;
import com.fr.general.data.DataModel;
import com.fr.general.data.TableDataException;
import com.fr.parser.AtomColumnIndex;
import com.fr.stable.script.AbstractNameSpace;
import com.fr.stable.script.CalculatorProvider;
import com.fr.stable.script.ColumnRowRange;

import java.util.HashMap;
import java.util.Map;

//* 针对每一行一个NameSpace
public class SingleRowNameSpace extends AbstractNameSpace {
    private DataModel resultSet;
    private int rowIndex;
    private Object currentValue;
    private transient Map columnNameIndexMap = null;

    public SingleRowNameSpace(DataModel resultSet, int rowIndex, Object currentValue) {
        this.resultSet = resultSet;
        this.rowIndex = rowIndex;
        this.currentValue = currentValue;
    }

    public void setRowIndex(int rowIndex) {
        this.rowIndex = rowIndex;
    }

    public void setCurrentValue(Object currentValue) {
        this.currentValue = currentValue;
    }

    public Object getVariable(Object var, CalculatorProvider calculator) {
        if ("$$$".equals(var)) {
            return this.currentValue;
        }
        // A cell reference is turned into its text and used as a column name. Text that is not
        // letters followed by digits returns null.
        if (var instanceof ColumnRowRange) { //形如A12的单元格引用按列名处理
            var = ((ColumnRowRange)var).toString();
            if(!((String)var).matches("^[a-zA-Z]+\\d+$")) {
                return null;
            }
        }
        // Without a result set, or with a negative row index, every variable except "$$$" resolves
        // to null.
        if ((var instanceof String || var instanceof AtomColumnIndex) && this.resultSet != null && this.rowIndex >= 0) {
            int columnIndex = this.getColumnIndex(var);
            return DataCoreUtils.getTableDataValue(resultSet, rowIndex, columnIndex);
        }
        return null;
    }

    private int getColumnIndex(Object var) {
        if (var instanceof AtomColumnIndex) {
            // The index counts from 1, so an index of 3 selects column 2.
            return ((AtomColumnIndex) var).getIndex() - 1;
        }
        // The map is built on the first name lookup and kept. It is transient, so it is rebuilt
        // after deserialization, and columns added later are not picked up.
        if (this.columnNameIndexMap == null) {
            this.columnNameIndexMap = new HashMap();
            try {
                int len = this.resultSet.getColumnCount();
                for (int i = 0; i < len; i++) {
                    // For example, a column named "Order Date" is stored under both "ORDER DATE"
                    // and "ORDERDATE". A later column with the same key overwrites an earlier one.
                    String columnName = this.resultSet.getColumnName(i).toUpperCase();
                    Integer index = new Integer(i);
                    this.columnNameIndexMap.put(columnName, index);
                    //去掉空格的列名也指向同一列
                    this.columnNameIndexMap.put(columnName.replaceAll(" ", ""), index);
                }
            } catch (TableDataException e) {
                // The map keeps whatever entries were added before the error and is not built
                // again.
                FRLogger.getLogger().error(e.getMessage(), e);
            }
        }
        String name = ((String) var).toUpperCase();
        Integer i = (Integer) this.columnNameIndexMap.get(name);
        // If "$NAME" is not found, "NAME" is tried without the leading dollar sign.
        if (i == null && name.startsWith("$")) {
            i = (Integer) this.columnNameIndexMap.get(name.substring(1));
        }
        // An unknown name gives Integer.MIN_VALUE, which is passed on as the column index.
        return i == null ? Integer.MIN_VALUE : i.intValue();
    }
}
