/*
 * Resolves select and group dataset calls against the live data model that the current sheet
 * executor's calculator holds under the dataset name. resolveFunction fetches the model, keeps the
 * rows whose second argument evaluates to true, and evaluates the first argument on them through
 * the helpers inherited from DataSetFunction. It wraps the values in an FArray, deduplicated for
 * 'G'. Names under resolution are tracked in a list stored on the calculator under CUR_DSNAME, and
 * the column, count, name and value calls return null here.
 */
package com.fr.data.util.function;

import com.fr.base.DataModelCreator;
import com.fr.base.SynchronizedLiveDataModelUtils;
import com.fr.cache.list.IntList;
import com.fr.data.SingleRowNameSpace;
import com.fr.general.FArray;
import com.fr.general.FRLogger;
import com.fr.general.data.DataModel;
import com.fr.general.data.TableDataException;
import com.fr.script.Calculator;
import com.fr.stable.DeathCycleException;
import com.fr.stable.StringUtils;
import com.fr.stable.script.Node;

import java.util.HashSet;
import java.util.List;

/**
 * 依据当前上下环境变量、数据集名字
 */
public class CurrentContextDataSetFunction extends com.fr.data.util.function.DataSetFunction {
	/**
	 * A single shared instance; the constructor is private, so getInstance is the only way to
	 * obtain one.
	 */
	private static final CurrentContextDataSetFunction SC = new CurrentContextDataSetFunction();
	
	public static CurrentContextDataSetFunction getInstance() {
		return SC;
	}
	
	private CurrentContextDataSetFunction() {
		
	}
	
	/**
	 * 依据数据集名字、函数参数、函数名字执行相应的函数
	 * @param dsName 数据集名字
	 * @param con_array 函数参数
	 * @param mark  函数标记如'S'0x53,'G'0x47
	 * @return 计算结果
	 */
	public Object resolveFunction(String dsName, Node[] con_array, char mark) {
        // With no expression to select, no dataset name or no current calculator, the call yields
        // null rather than failing.
        if (con_array.length == 0) {
            return null;
        }
        
        if (StringUtils.isBlank(dsName)) {
        	return null;
        }
        
        DataModelCreator se = SynchronizedLiveDataModelUtils.getSheetExecuter();
        if (se == null || se.getCurrentCalculator() == null) {
        	return null;
        }
        
        Calculator calculator = se.getCurrentCalculator();
        // The calculator must already hold a List under CUR_DSNAME. If the name is already in it,
        // this dataset is being resolved further up the same call chain, such as a condition that
        // selects from the same dataset, and DeathCycleException stops the recursion.
        List dsname_list = (List) calculator.getAttribute(CUR_DSNAME);
        if (dsname_list.contains(dsName)) {
        	throw new DeathCycleException("Death cycle exists at calculating " + dsName);
        }
        dsname_list.add(dsName);
        // The finally block removes the name on every exit, including the early null returns and
        // exceptions, so a later independent call on the same dataset is not taken for a cycle.
        try {
            DataModel rs = SynchronizedLiveDataModelUtils.getSELiveDataModel4Share(calculator, dsName);
            int[] sourceRows = null;
            
            try {
            	// A missing model, or one with no columns or no rows, yields null; a
            	// TableDataException is logged and also yields null.
            	if (rs == null || rs.getColumnCount() == 0 || rs.getRowCount()== 0)
            		return null;
            	sourceRows = IntList.range(rs.getRowCount());
            } catch (TableDataException e) {
            	FRLogger.getLogger().error(e.getMessage(), e);
            	return null;
            }
            
            // The row index is -1 until fn_source_filter sets each row; the namespace is pushed so
            // that column references in the condition resolve against that row.
            SingleRowNameSpace ns = new SingleRowNameSpace(rs, -1, null);
            calculator.pushNameSpace(ns);
            if (con_array.length > 1) {
            	sourceRows = fn_source_filter(con_array[1], sourceRows, ns, calculator);
            	if (sourceRows.length == 0) {
            		// The namespace is also removed before this early return, so the calculator's
            		// namespace stack is left as it was found.
            		calculator.removeNameSpace(ns);
            		return null;
            	}
            }
            calculator.removeNameSpace(ns);
            
            Object[] result_array = fn_cc_ex_result(con_array[0], sourceRows, rs, ns, calculator);
            // 'G' drops duplicates through a HashSet, so [a, b, a] becomes two elements, in the
            // set's order rather than row order.
            if ('G' == mark) {
                HashSet set = new HashSet();
                for (int i = 0; i < result_array.length; i++) {
                    set.add(result_array[i]);
                }
                return new FArray(set.toArray(new Object[0]));
            }
            return new FArray(result_array);
        } finally {
            dsname_list.remove(dsName);
        }
	}
	
    /**
     * 
     * 解析分组数据函数
     * @param dsName 数据集名字
     * @param con_array 函数参数
     * @param mark  函数标记如'S'0x53,'G'0x47
     * @return 计算结果
     * @see com.fr.data.util.function.DataSetFunction#resolveFunction(java.lang.String, com.fr.stable.script.Node[], char)
     */
    public Object resolveXFunction(String dsName, Node[] con_array, char mark) {
        return resolveFunction(dsName, con_array, mark);
    }	
	
    /** 
     * 解析列数据
     * @param dsName 数据集名字
     * @param conArray 函数参数
     * @return 计算结果
     * @see com.fr.data.util.function.DataSetFunction#resolveColumn(java.lang.String, com.fr.stable.script.Node[])
     */
    public Object resolveColumn(String dsName, Node[] conArray) {
        return null;
    }
    
    
    /** 
     * 解析有多少列
     * 
     * @return 计算结果
     * @see com.fr.data.util.function.DataSetFunction#resolveColumnCount(java.lang.String, com.fr.stable.script.Node[])
     * 
     */
    public Object resolveColumnCount(String dsName, Node[] conArray) {
        return null;
    }
    

    /**
     * 解析名字
     * 
     * @return 计算结果
     * @see com.fr.data.util.function.DataSetFunction#resolveColumnName(java.lang.String, com.fr.stable.script.Node[])
     * 
     */
    public Object resolveColumnName(String dsName, Node[] conArray) {
        return null;
    }
    
    /**
     * 执行相应的函数
     * @param dsName 数据集名字
     * @param conArray 函数参数
     * @return 计算结果
     * @see com.fr.data.util.function.DataSetFunction#resolveValue(java.lang.String, com.fr.stable.script.Node[])
     * 
     */
    public Object resolveValue(String dsName, Node[] conArray) {
        return null;
    }
    
    public static final Object CUR_DSNAME = new Object();
    
}
