/*
 * Stacks several DataModels vertically into one table whose columns are the union of their column
 * names. initColumn builds the merged name list and, for each source, a map from merged column to
 * that source's column; initRowCount builds running row totals. getValueAt uses the totals to find
 * which source a row belongs to and the map to find the column, returning Primitive.NULL for any
 * cell a source lacks. Both tables are built lazily, once, each under its own lock.
 */
package com.fr.data.impl;

import com.fr.cache.list.IntList;
import com.fr.data.AbstractDataModel;
import com.fr.general.data.DataModel;
import com.fr.general.data.TableDataException;
import com.fr.stable.Primitive;

import java.util.ArrayList;
import java.util.List;

public class UnionDataModel extends AbstractDataModel{
    /**
     * columnInfo[i][c] is the index in source i of merged column c, or -1 when source i has no
     * column of that name.
     */
    private transient int[][] columnInfo = null;
    /**
     * Running row totals: entry i is the first merged row of source i and the last entry is the
     * total.
     */
    private transient int[] rowCountInfo = null;
    private transient List columnNameList = null;

    private List resultSetList;
    
    private final Object columnLock = new Object();
    
    private final Object rowLock = new Object();

    public UnionDataModel(List resultSetList){
        this.resultSetList = resultSetList;
    }

    /**
     * 取得结果集中列的总数.
     * @return 结果集的列的总数
     */
    public int getColumnCount() throws TableDataException{
        initColumn();
        return columnNameList.size();
    }

    /**
     * 根据结果集列的索引号，取得结果集列的名字.
     * @param columnIndex 小于 getColumnCount() 返回的值的非负索引
     * @return 列的名字
     */
    public String getColumnName(int columnIndex) throws TableDataException{
        initColumn();
        return (String)columnNameList.get(columnIndex);
    }
    
    /**
     * 取得结果集中行的总数.
     * @return 结果集的行的总数
     */
    public int getRowCount() throws TableDataException{
        initRowCount();
        initColumn();
        // The last running total is the row count, which is 0 when there are no sources.
        return rowCountInfo[rowCountInfo.length - 1];
    }

    private void initColumn() throws TableDataException{
        synchronized(columnLock){
            if(columnNameList == null){
                if(resultSetList == null || resultSetList.isEmpty()){
                    columnNameList = new ArrayList(0);
                    columnInfo = new int[0][0];
                } else{
                    int dataSize = resultSetList.size();
                    columnNameList = new ArrayList();
                    IntList[] lists = new IntList[dataSize];
                    for (int i = 0; i < dataSize; i++){
                        DataModel resultSet = (DataModel) resultSetList.get(i);
                        int cc = resultSet.getColumnCount();
                        IntList ci = new IntList();
                        for (int j = 0; j < cc; j++){
                            String columnName = resultSet.getColumnName(j);
                            // Names are matched with equals across sources, so the first source to
                            // use a name fixes its position. Example: sources [x,y] and [y,z] give
                            // merged names [x,y,z] and per-source lists [0,1] and [1,2].
                            if(columnNameList.contains(columnName)){
                                ci.add(columnNameList.indexOf(columnName));
                            } else{
                                columnNameList.add(columnName);
                                ci.add(columnNameList.size() - 1);
                            }
                        }
                        lists[i] = ci;
                    }
                    // Inverting those lists gives columnInfo rows [0,1,-1] and [-1,0,1] for the
                    // example above.
                    columnInfo = new int[dataSize][columnNameList.size()];
                    int i = 0;
                    for (; i < dataSize; i++){
                        IntList ci = lists[i];
                        int[] cis = columnInfo[i];
                        int j = 0;
                        for (; j < cis.length; j++){
                            cis[j] = -1;
                        }
                        // Walking backwards means that if one source repeats a name, the merged
                        // column maps to its first occurrence.
                        for (j = ci.size() - 1; j >= 0; j--){
                            cis[ci.get(j)] = j;
                        }
                    }
                }
            }
        }
    }

    private void initRowCount() throws TableDataException{
        synchronized(rowLock){
            if(rowCountInfo == null){
                if(resultSetList == null || resultSetList.isEmpty()){
                    rowCountInfo = new int[1];
                } else{
                    int dataSize = resultSetList.size();
                    rowCountInfo = new int[dataSize + 1];
                    for (int i = 0; i < dataSize; i++){
                        DataModel resultSet = (DataModel) resultSetList.get(i);
                        // Example: sources with 3 and 2 rows give [0,3,5].
                        rowCountInfo[i + 1] = resultSet.getRowCount() +
                                rowCountInfo[i];
                    }
                }
            }
        }
    }

    /**
     * 根据结果集的行和列值，取得数据值.
     * @param rowIndex 小于 getRowCount() 返回值的非负整数，结果集行号
     * @param columnIndex 小于 getColumnCount() 返回值的非负整数，结果集列号
     * @return Object
     */
    public Object getValueAt(int rowIndex, int columnIndex) throws TableDataException{
        if (rowIndex < 0 || columnIndex < 0) {
        	return Primitive.NULL;
        }
        initRowCount();
        initColumn();
        synchronized(rowLock){
            // Scanning from the end finds the last source whose start is at or below rowIndex,
            // which also passes over sources with zero rows. With [0,3,5], row 4 matches i=1 and
            // reads row 1 of the second source, while row 5 matches the final entry and is past
            // the end.
            for(int i = rowCountInfo.length -1; i >= 0; i--){
                if (rowIndex >= rowCountInfo[i]){
                    // 超出最后一行
                    if(i == rowCountInfo.length - 1){
                    	return Primitive.NULL;
                    }
                    int[] cis = columnInfo[i];
                    if (columnIndex >= cis.length) {
                    	return Primitive.NULL;
                    }
                    int ci = cis[columnIndex];
                    if (ci < 0) {
                    	return Primitive.NULL;
                    }
                    Object value = ((DataModel)resultSetList.get(i)).getValueAt(rowIndex -
                        rowCountInfo[i], ci);
                    // A null from a source is turned into Primitive.NULL, so this method never
                    // returns null.
                    if (value == null) {
                    	return Primitive.NULL;
                    } else {
                    	return value;
                    }
                }
            }
        }
        return Primitive.NULL;
    }
    
    public void release() throws Exception{
        if(resultSetList != null){
            int i;
            int dataSize = resultSetList.size();
            // Sources are released in order; an exception from one propagates and ends the loop.
            for(i = 0; i< dataSize; i++){
                DataModel resultSet = (DataModel)resultSetList.get(i);
                resultSet.release();
            }
        }
    }

}
