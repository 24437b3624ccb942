/*
 * Turns a parsed dataset function call into a result. resolveDatasetFunction maps the lowercased
 * function name to one of the abstract resolve methods a subclass supplies, then unwraps FArray
 * results. The protected helpers do the per-row work: fn_source_filter keeps row indexes whose
 * condition is true, fn_cc_ex_result reads a column or evaluates an expression for each kept row,
 * and col_name_2_col_index maps a column name or #n reference to an index. Both row helpers move
 * the SingleRowNameSpace to each row index before evaluating.
 */
package com.fr.data.util.function;

import com.fr.cache.list.IntList;
import com.fr.data.SingleRowNameSpace;
import com.fr.data.core.DataCoreUtils;
import com.fr.general.ComparatorUtils;
import com.fr.general.FArray;
import com.fr.general.FRLogger;
import com.fr.general.data.DataModel;
import com.fr.general.data.TableDataException;
import com.fr.parser.DatasetFunctionCall;
import com.fr.script.Calculator;
import com.fr.script.GroupResultSequenceNameSpace;
import com.fr.stable.InterpreterError;
import com.fr.stable.UtilEvalError;
import com.fr.stable.script.Node;

import java.util.Arrays;

/**
 * This class performs datasets calculation.
 *
 */
public abstract class DataSetFunction {
	
	/**
     * This function extracts the parameters from <code>DatasetFunctionCall</code> and
     * call corresponding functions to perform calculation on the dataset.

	 * @param fn
		A called function.
	 * @return
		The calculation result.
	 */

    public Object resolveDatasetFunction(DatasetFunctionCall fn) {
        // Lowercasing makes the names case-insensitive, so SELECT and Select both reach the select
        // branch.
        String functionName = fn.getFnName().toLowerCase();
        Object value = null;
        if ("select".equals(functionName)) {
            value = resolveFunction(fn.getSourceName(), fn.getArguments(), 'S');
        } else if ("selectfirst".equals(functionName)) {
            // selectfirst takes the same 'S' path as select and differs only in the unwrapping
            // below; the x-variants pair up the same way.
            value = resolveFunction(fn.getSourceName(), fn.getArguments(), 'S');
        } else if ("group".equals(functionName)) {
            value = resolveFunction(fn.getSourceName(), fn.getArguments(), 'G');
        } else if ("xselect".equals(functionName)) {
            value = resolveXFunction(fn.getSourceName(), fn.getArguments(), 'S');
        } else if ("xselectfirst".equals(functionName)) {
            value = resolveXFunction(fn.getSourceName(), fn.getArguments(), 'S');
        } else if ("xgroup".equals(functionName)) {
            value = resolveXFunction(fn.getSourceName(), fn.getArguments(), 'G');
        } else if ("colcount".equals(functionName)) {
            // colcount, colname and value return straight away and skip the FArray unwrapping;
            // column goes through it.
            return resolveColumnCount(fn.getSourceName(), fn.getArguments());
        } else if ("colname".equals(functionName)) {
            return resolveColumnName(fn.getSourceName(), fn.getArguments());
        } else if ("column".equals(functionName)) {
            value =  resolveColumn(fn.getSourceName(), fn.getArguments());
        } else if ("value".equals(functionName)) {
            return resolveValue(fn.getSourceName(), fn.getArguments());
        } else {
            FRLogger.getLogger().error("not supported function name: " + functionName);
            return null;
        }
        
        if(value instanceof FArray) {
            FArray array = (FArray)value;
            // selectfirst returns the first element, or null for an empty array.
            if(functionName.endsWith("selectfirst")) {
                return array.length() > 0 ? array.elementAt(0) : null;
            }
            // A one-element array is unwrapped to its element, so a select matching [5] returns 5,
            // while [5, 6] stays an FArray; an empty array is returned as it is.
            return array.length() == 1 ? array.elementAt(0) : array;
        } else {
            return value;
        }
    }
	
    /**
     * 按条件过滤行
     *
     * @param con condition
     * @param sourceRows 待过滤的行索引
     * @param ns namespace
     * @param calculator 公式计算引擎
     * @return 匹配的行索引
     */
    protected int[] fn_source_filter(Node con, int[] sourceRows, SingleRowNameSpace ns, Calculator calculator) {
        // A null condition keeps every row; otherwise the kept indexes stay in source order.
        if (con != null) {
            IntList ilist = new IntList();
            for (int i = 0; i < sourceRows.length; i++) {
                int rowIndex = sourceRows[i];
                ns.setRowIndex(rowIndex);
                
                try {
                    // Only Boolean.TRUE keeps a row, so a condition yielding 1, the text true or
                    // null drops it; a row whose evaluation throws UtilEvalError is logged and
                    // dropped.
                    if (Boolean.TRUE.equals(calculator.evalValue(con))) {
                        ilist.add(rowIndex);
                    }
                } catch (UtilEvalError e) {
                	String message = "error happens at calculate formula\n"
							+ "formula expression is " + con + "\n"
							+ "error message is " + e.getMessage();
                	FRLogger.getLogger().error(message, e);
                }
            }
            sourceRows = ilist.toArray();
        }
        return sourceRows;
    }

    /**
     * 得到结果 or 计算结果作为结果集
     *
     * @param con expression
     * @param sourceRows 行索引
     * @param rs result table data
     * @param ns namespace
     * @param calculator calculator
     * @return 根据表达式计算的结果
     */
    protected Object[] fn_cc_ex_result(Node con, int[] sourceRows, DataModel rs, SingleRowNameSpace ns, Calculator calculator) {
        Object[] result_array = new Object[sourceRows.length];
        String ex = con.toString();
        
        //检测ex是否为列名
        int columnIndex = Integer.MIN_VALUE;
        // First the expression text itself is tried as a column name or #n. -1 is accepted too,
        // which is what "#0" maps to, while Integer.MIN_VALUE means no column.
        columnIndex = col_name_2_col_index(rs, ex);
        if (columnIndex >= -1) {
            for (int i = 0; i < sourceRows.length; i++) {
                result_array[i] = DataCoreUtils.getTableDataValue(rs,  sourceRows[i], columnIndex);
            }
            return result_array;
        }

        try {
        	//是对列名的变体(如entity),尝试用calculator来evalValue一次
            Object exValue = calculator.evalValue(con);
            ex = exValue == null ? null : exValue.toString();
        	columnIndex = ex == null ? Integer.MIN_VALUE : col_name_2_col_index(rs, ex);
        	if (columnIndex >= -1) {
                for (int i = 0; i < sourceRows.length; i++) {
                    result_array[i] = DataCoreUtils.getTableDataValue(rs,  sourceRows[i], columnIndex);
                }
                return result_array;
            }
        } catch (UtilEvalError e1) {
        } catch (InterpreterError e1) {            
        }
        
        //复杂情形,遍历sourceRows
        GroupResultSequenceNameSpace sns = new GroupResultSequenceNameSpace();
        // Third, the expression is evaluated for each row, with a GroupResultSequenceNameSpace
        // pushed for the loop and removed after it.
        calculator.pushNameSpace(sns);
        for (int i = 0; i < sourceRows.length; i++) {
        	int rowIndex = sourceRows[i];
            ns.setRowIndex(rowIndex);
            try {
            	result_array[i] = calculator.evalValue(con);
            } catch (UtilEvalError e) {
            	// A UtilEvalError leaves that row's slot null and moves on to the next row.
            	String message = "error happens at calculate formula\n"
						+ "formula expression: \"" + con + "\"" + "\n"
						+ "error message: " + e.getMessage();
            	FRLogger.getLogger().error(message, e);
            } catch (InterpreterError error) {
            	String message = "\"" + con + "\"" + " can not be resolved as a column\n"
						+ "formula expression: " + "\"" + con + "\"" + "\n"
						+ "error message: " + error.getMessage();
            	FRLogger.getLogger().error(message, error);
            	// An InterpreterError fills every slot with the expression text, including slots
            	// already computed, and stops the loop.
            	String result = con.toString();
                Arrays.fill(result_array, result);
                break;
            }
        } /*end of for*/

        calculator.removeNameSpace(sns);
        return result_array;
    }

	/**
	 * 根据列名字或列序号(如#1)获得相应的列索引
	 * 
	 * @param rs 数据
	 * @param ex 运算公式
	 * @return 返回列名相应的索引 找不到时返回Integer.MIN_VALUE
	 * 
	 */
    protected int col_name_2_col_index(DataModel rs, String ex) {
    	int columnIndex = Integer.MIN_VALUE;
    	
    	// #n is 1-based: "#3" gives index 2 and "#0" gives -1. An n above the column count leaves
    	// Integer.MIN_VALUE, and a number too long for int makes Integer.parseInt throw
    	// NumberFormatException.
    	if (!ex.matches("^#\\d+$")) {
            //如果不是列序号 则尝试调用rs的列名字于ex比较 看是否相同
            try {
                int len = rs.getColumnCount();
                for (int i = 0; i < len; i++) {
                    // Names are matched with ComparatorUtils.tableDataColumnNameEquals and the
                    // first matching column wins; a TableDataException is logged and gives
                    // Integer.MIN_VALUE.
                    if (ComparatorUtils.tableDataColumnNameEquals(ex,  rs.getColumnName(i))) {
                    	columnIndex = i;
                    	return columnIndex;
                    }
                }
            } catch (TableDataException e) {
            	FRLogger.getLogger().error(e.getMessage(), e);
            }
        } else {
            //如果ex是列序号，直接取该列
            int idx = Integer.parseInt(ex.substring(1));
            try {
                if(idx<=rs.getColumnCount() && idx >=0){
                	columnIndex = idx - 1;
                }
            } catch (TableDataException e) {
            	FRLogger.getLogger().error(e.getMessage(), e);
            }
        }
        
        return columnIndex;
	}
    
	/**
	 * 依据数据集名字、函数参数、函数名字执行相应的函数
	 * @param dsName 数据集名字
	 * @param conArray 函数参数
	 * @param mark  函数标记如'S'0x53,'G'0x47
	 * @return 计算结果
	 */	
    public abstract Object resolveFunction(String dsName, Node[] conArray, char mark);
    
	/**
	 * 依据数据集名字、函数参数、函数名字执行相应的函数
	 * @param dsName 数据集名字
	 * @param conArray 函数参数
	 * @param mark  函数标记如'S'0x53,'G'0x47
	 * @return 计算结果
	 */		
    public abstract Object resolveXFunction(String dsName, Node[] conArray, char mark);
    
	/**
	 * 依据数据集名字、函数参数
	 * @param dsName 数据集名字
	 * @param conArray 函数参数
	 * @return 计算结果
	 */	    
    public abstract Object resolveColumnCount(String dsName, Node[] conArray);

	/**
	 * 依据数据集名字、函数参数
	 * @param dsName 数据集名字
	 * @param conArray 函数参数
	 * @return 计算结果
	 */	    
    public abstract Object resolveColumnName(String dsName, Node[] conArray);

	/**
	 * 依据数据集名字、函数参数
	 * @param dsName 数据集名字
	 * @param conArray 函数参数
	 * @return 计算结果
	 */	    	
    public abstract Object resolveColumn(String dsName, Node[] conArray);

	/**
	 * 依据数据集名字、函数参数
	 * @param dsName 数据集名字
	 * @param conArray 函数参数
	 * @return 计算结果
	 */	    	
    public abstract Object resolveValue(String dsName, Node[] conArray);
    
}
