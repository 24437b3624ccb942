/*
 * Builds a union table: each table data returned by createTableDataList becomes a DataModel built
 * with the same calculator, and UnionDataModel stacks those models.
 */
package com.fr.data.impl;

import com.fr.base.TableData;
import com.fr.general.data.DataModel;
import com.fr.script.Calculator;

import java.util.ArrayList;
import java.util.List;

/**
 * 合并的数据集
 */
public class UnionTableData extends MultiTDTableData {
	
	private static final long serialVersionUID = -8490937378420236563L;


	/**
     * 产成这个合并数据集
     */
    public DataModel createDataModel(Calculator calculator) {
        List tableDataList = super.createTableDataList();
        
        List resultSetList = new ArrayList();
        for(int i = 0; i<tableDataList.size(); i++){
        	TableData data = (TableData)tableDataList.get(i);
        	// Null entries are skipped, so the union has one source per non-null table data, in
        	// list order.
        	if( data != null ){
        		resultSetList.add(data.createDataModel(calculator));
            }
        }
        return new UnionDataModel(resultSetList);
    }

    public boolean equals(Object obj){
    	// Adds a type check to the inherited comparison, so another MultiTDTableData subclass
    	// holding the same tables is not equal.
    	return obj instanceof UnionTableData && super.equals(obj);
    }
}
