/*
 * Groups the rows of one data-model column by their value, or, when custom mode is on, by the
 * result of a user formula run on each value. group resolves the row set, pushes a
 * SingleRowNameSpace onto the calculator, and hands off to one of three modes. These merge equal
 * values wherever they occur, merge them only when adjacent, or make one group per row.
 * current_value supplies each value to every mode and updates that namespace with the current row
 * and value before running the formula. groupIterator gives a lazy walk instead, and
 * cal_when_traverse_result adds one value at a time to a GroupList.
 */
package com.fr.report.cell.cellattr.core.group;

import com.fr.base.FRContext;
import com.fr.base.Formula;
import com.fr.cache.list.IntList;
import com.fr.data.SingleRowNameSpace;
import com.fr.data.impl.GroupList;
import com.fr.general.ComparatorUtils;
import com.fr.general.data.DataModel;
import com.fr.general.data.TableDataException;
import com.fr.report.core.utils.ScriptUtils;
import com.fr.script.Calculator;
import com.fr.stable.Primitive;
import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLableReader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * REPORT服务器中组列RecordGrouper 分组列的数据源
 */
public class FunctionGrouper extends RecordGrouper {
	
	/**
	 * 分组显示模式
	 */
	public static final int GROUPING_MODE = 0;
	
	/**
	 * 列表显示模式
	 */
	public static final int LIST_MODE = 1;
	
	/**
	 * 连续显示模式
	 */
	public static final int CONTINUUM_MODE = 2; 
	
	/**
	 * Holds GROUPING_MODE, LIST_MODE or CONTINUUM_MODE; group treats any other value like
	 * LIST_MODE.
	 */
	private int divideMode = GROUPING_MODE;

	/**
	 * current_value runs the formula only when this is true and formulaContent is not null.
	 */
	private boolean isCustom = false;	// 用户自定义
	
	private String formulaContent = null;
	
	public boolean isCustom() {
		return this.isCustom;
	}

	public void setCustom(boolean isCustom) {
		this.isCustom = isCustom;
	}
	
	public int getDivideMode() {
		return divideMode;
	}

	public void setDivideMode(int divideMode) {
		this.divideMode = divideMode;
	}

	public String getFormulaContent() {
		return formulaContent;
	}

	public void setFormulaContent(String formula_content) {
		this.formulaContent = formula_content;
	}

	/**
	 * 根据此分组器的定义对数据集中指定列的值进行分组。
	 * @param rs 数据集
	 * @param columnIndex 列索引，-1为rs的总行数
	 * @param rows 要分组的数据所属数据集的行索引集，null为所有行
	 * @param calculator 执行环境
	 * @return 存放分组结果的列表数组
	 */
	public Group[] group(DataModel rs, int columnIndex, int[] rows,
			Calculator calculator) {
		if (columnIndex == -1) {
			return super.group(rs, columnIndex, rows, calculator);
		}
		if (rows == null) {
			try {
				rows = IntList.range(rs.getRowCount());
			} catch (TableDataException e) {
				FRContext.getLogger().error(e.getMessage(), e);
			}
		}
		// 为了在CellElement中previous and next能处理currentValue，在计算前加入SingleRowNameSpace
		SingleRowNameSpace ns = new SingleRowNameSpace(rs, -1, null);
		// The namespace is pushed before any value is computed and removed after the chosen mode
		// returns, so it is on the calculator only during this call.
		calculator.pushNameSpace(ns);
		
		// 分组显示
		Group[] res_array = null;
		if (divideMode == GROUPING_MODE) {
			res_array = dealGroupMode(rows, rs, columnIndex, calculator,
					res_array, ns);
		}else if(divideMode == CONTINUUM_MODE){ // CONTINUUM_MODE连续显示
			res_array = dealContinuumMode(rows, rs, columnIndex, calculator,
					res_array, ns);
		}else{
			res_array = dealListMode(rows, rs, columnIndex, calculator,
					res_array, ns);
		}
		calculator.removeNameSpace(ns);
		
		return res_array;
	}

	private Group[] dealGroupMode(int[] rows, DataModel rs, int columnIndex,
			Calculator calculator, Group[] res_array, SingleRowNameSpace ns) {
		Object tv;// table_datas_value
		// 存在对应关系的数据对象和存放该对象的, 避免去最后去sort()排序
		Map v_i_map = new HashMap();
		// 顺序存放表格数据值
		List v_list = new ArrayList();
		// 顺序存放表格查询的结果值
		List ilist_list = new ArrayList();
		
		// i是值在数据中的序号，一个i对应了一个value
		for (int i = 0, len = rows.length; i < len; i++) {
			int rowIndex = rows[i];
			
			// 获取当前的Value，执行过公式的
			tv = current_value(rs, rowIndex, columnIndex, ns, calculator);

			// Values are matched through the map by equals and hashCode. A new value starts a list
			// and is recorded in v_list, so groups come out in first-appearance order. Example:
			// values X, Y, X on rows 5, 6, 7 give X with rows 5 and 7, then Y with row 6.
			IntList ilist = (IntList) v_i_map.get(tv);
			if (ilist == null) {
				ilist = new IntList();
				ilist.add(rowIndex);
				
				v_list.add(tv);
				ilist_list.add(ilist);
				v_i_map.put(tv, ilist);
			}else{
				ilist.add(rowIndex);
			}
		}

		// 组列表数组
		int len1 = v_list.size();
		res_array = new Group[len1];
		for (int i = 0; i < len1; i++) {
			res_array[i] = new Group(v_list.get(i), ((IntList) ilist_list.get(i)).toArray());
		}
		
		return res_array;
	}
	
	private Group[] dealContinuumMode(int[] rows, DataModel rs, int columnIndex,
			Calculator calculator, Group[] res_array, SingleRowNameSpace ns) {
		Object current_tv;// table_datas_value
        // 所有结果集
		List g_list = new ArrayList();
		
		// An empty row set gives no groups. Otherwise a run closes each time the value changes, so
		// values X, X, Y, X give three groups: X with two rows, then Y, then X again.
		if (rows.length > 0) {
			int rowIndex = rows[0];
			current_tv = current_value(rs, rowIndex, columnIndex, ns, calculator);
			IntList current_ilist = new IntList();
			current_ilist.add(rowIndex);
			
			// i是值在数据中的序号，一个i对应了一个value
			for (int i = 1, len = rows.length; i < len; i++) {
				rowIndex = rows[i];
				
				// 获取当前的Value，执行过公式的
				Object tv = current_value(rs, rowIndex, columnIndex, ns, calculator);
				if(ComparatorUtils.equals(current_tv, tv)){
					current_ilist.add(rowIndex);
				}else{
					g_list.add(new Group(current_tv, current_ilist.toArray()));
					
					current_tv = tv;
					current_ilist = new IntList();
					current_ilist.add(rowIndex);
				}
			}
			// The last run is never closed inside the loop, so it is added here.
			g_list.add(new Group(current_tv, current_ilist.toArray()));
		}
		
		// 组列表数组
		res_array = (Group[]) g_list.toArray(new Group[g_list.size()]);
		
		return res_array;
	}
	

	/**
	 * Produces exactly one group per row, in row order, even when values repeat.
	 */
	private Group[] dealListMode(int[] rows, DataModel rs, int columnIndex,
			Calculator calculator, Group[] res_array, SingleRowNameSpace ns) {
		// 列表模式不需要考虑连续的问题
		// 对于处理过的行都有对应的组对象存放
		List g_list = new ArrayList();

		int len = rows.length;
		// 一个值对应一个组，但值会重复啊
		for (int i = 0; i < len; i++) {

			// 获取当前的Value
			g_list.add(new Group(current_value(rs, rows[i], columnIndex, ns,
					calculator), new int[] { rows[i] }));
		}

		// 遍历完成后，把列表数据存入数组中
		res_array = (Group[]) g_list.toArray(new Group[len]);
		
		return res_array;
	}

	/**
	 * 返回一个用来遍历分组结果的迭代器，实现可遍历多次。
	 * @param rs 数据集
	 * @param columnIndex 列索引，-1为rs的总行数
	 * @param rows 要分组的数据所属数据集的行索引集，null为所有行
	 * @param calculator 执行环境
	 * @return 迭代器
	 */
	public Iterator groupIterator(DataModel rs, int columnIndex, int[] rows,
			Calculator calculator) {
		// LIST_MODE yields one row per group. Both other modes use ContinuumIterator, which merges
		// only adjacent equal values and reads raw column values without the formula.
		if (divideMode == LIST_MODE) {
			return new MonoGrouper().groupIterator(rs, columnIndex, rows,
					calculator);
		}

		return new ContinuumIterator(rs, columnIndex, rows,
				calculator);
	}

	/**
	 * 连续显示的迭代器
	 */
	private static class ContinuumIterator implements Iterator {
		private DataModel data;
		private int columnIndex;
		private int[] rows;

		private int nextArrayIndex = -1;
		private int nextTableDataIndex = -1;

		private Group nextGroup;

		ContinuumIterator(DataModel data, int columnIndex, int[] rows,
				Calculator calculator) {
			this.data = data;
			this.columnIndex = columnIndex;
			this.rows = rows;
		}

		// 校对索引
		private void nextRowIndex() {
			// With no row set it walks table indices from 0; with one it walks the array, and -1
			// marks the end.
			if (this.rows == null) {
				nextTableDataIndex++;
			} else {
				nextArrayIndex++;
				if (nextArrayIndex >= this.rows.length) {
					nextTableDataIndex = -1;
				} else {
					nextTableDataIndex = this.rows[nextArrayIndex];
				}
			}
		}
		
		/**
		 * Primitive.NULL serves as the end marker and is returned for negative indices, rows the
		 * data lacks and read errors; for column -1 the value is the 1-based row number.
		 */
		private Object getObject(int index) {
			try {
				if (index < 0 || !data.hasRow(index)) {
					return Primitive.NULL;
				}
				if (columnIndex == -1) {
					return new Integer(index + 1);
				}
				return data.getValueAt(index, columnIndex);
			} catch (TableDataException e) {
				FRContext.getLogger().error(e.getMessage(), e);
			}
			return Primitive.NULL;
		}

		// 到下一个组
		private void findNext() {
			nextRowIndex();
			Object v = getObject(nextTableDataIndex);
			if (ComparatorUtils.equals(v, Primitive.NULL)) {
				nextGroup = null;
				return;
			}
			
			IntList current_ilist = new IntList();
			current_ilist.add(nextTableDataIndex);
			
			int oldRowIndex = nextTableDataIndex;
			int oldArrayIndex = nextArrayIndex;
			
			// Looks ahead while the row index rises and the value stays the same, then restores
			// the last included position so the next call starts right after the run. Example:
			// values A, A, B on rows 0, 1, 2 give A with rows 0 and 1, leaving the position at row
			// 1, and then B with row 2.
			nextRowIndex();
			// 索引号变大，但值一样
			while ((nextTableDataIndex > oldRowIndex) && ComparatorUtils.equals(getObject(nextTableDataIndex), v)) {
				current_ilist.add(nextTableDataIndex);
				
				oldRowIndex = nextTableDataIndex;
				oldArrayIndex = nextArrayIndex;
				
				nextRowIndex();
			}
			nextTableDataIndex = oldRowIndex;
			nextArrayIndex = oldArrayIndex;

			nextGroup = new Group(v, current_ilist.toArray());
		}

		private int current_group_index = -1;
		private int need_group_index = 0;

		/**
		 * need_group_index counts the groups handed out by next. hasNext only computes the group
		 * that next will return, so repeated calls do not advance.
		 */
		public boolean hasNext() {
			while (current_group_index < need_group_index) {
				findNext();
				current_group_index++;
			}
			return nextGroup != null;
		}

		public Object next() {
			while (current_group_index < need_group_index) {
				findNext();
				current_group_index++;
			}
			// Marks this group as consumed so the following call computes the next one.
			need_group_index++;
			return nextGroup;
		}

		public void remove() {
			throw new UnsupportedOperationException();
		}
	}
	
	
	/**
	 * 获取当前的Value，自定义时执行公式
	 */
	private Object current_value(DataModel rs, int rowIndex, int columnIndex, 
			SingleRowNameSpace ns, Calculator calculator){
		// A read error is logged and leaves the value null.
		Object tv = null;
        try {
            tv = rs.getValueAt(rowIndex, columnIndex);// 获取索引值处的原数据
        } catch (TableDataException e) {
            FRContext.getLogger().error(e.getMessage(), e);
        }
        if (this.isCustom && this.formulaContent != null) {// 有公式需要执行
            // 把当前行和当前值写进SingleRowNameSpace
            ns.setRowIndex(rowIndex);
            ns.setCurrentValue(tv);
            // The formula text is wrapped in a new Formula on every call and evaluated with the
            // calculator that carries the namespace just updated.
            tv = ScriptUtils.executeNormalFormula(calculator, new Formula(this.formulaContent));// 选中的列加上公式后的值
        }
        
        return tv;
	}

	/**
	 * read
	 * 
	 * @param reader
	 *            xml读取
	 */
	public void readXML(XMLableReader reader) {
		if (reader.isChildNode()) {
			String tmpName = reader.getTagName();

			if (Attr.equals(tmpName)) {
				// A missing divideMode attribute means GROUPING_MODE, matching writeXML, which
				// omits the element for that mode.
				this.setDivideMode(reader.getAttrAsInt(AttributeList, GROUPING_MODE));
			} else if (Custom.equals(tmpName)) {
				this.setCustom(reader.getAttrAsBoolean(AttributeCustom, false));
			} else if (Formula_Content.equals(tmpName)) {
				this.formulaContent = reader.getElementValue();
			}
		}
	}

	public void writeXML(XMLPrintWriter writer) {
		if (divideMode != GROUPING_MODE) {//0为默认模式 分组显示
			writer.startTAG(Attr).attr(AttributeList, divideMode).end();
		}
		if (this.isCustom) {
		    writer.startTAG(Custom)
		    	.attr(AttributeCustom, this.isCustom)
		    	.end();
		}
		if (this.formulaContent != null) {
		    writer.startTAG(Formula_Content)
		    	.textNode(this.formulaContent)
		    	.end();
		}
	}

	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		// Two groupers are equal when their custom flag, mode and formula text all match.
		return o instanceof FunctionGrouper
				&& this.isCustom == ((FunctionGrouper) o).isCustom
				&& this.divideMode == ((FunctionGrouper) o).divideMode
				&& ComparatorUtils.equals(this.formulaContent, ((FunctionGrouper) o).formulaContent);
	}

	public int hashCode() {
        return super.hashCode();
    }

	private static final String Formula_Content = "FC";
	private static final String Custom = "Custom";
	private static final String Attr="Attr";
	private static final String AttributeList = "divideMode";
	private static final String AttributeCustom = "isCustom";

	@Override
	public void cal_when_traverse_result(GroupList gl, Object tv, int rowCount) {
		ArrayList res_array = gl.getG();
		Map v_i_map = gl.getV_i_map();
		List v_list = gl.getV_list();
		List ilist_list = gl.getIlist_list();
		
		// rowCount - 1 is taken as the index of the row just added. A new value gets its own list
		// and one Group in gl's group list; a repeated value only appends to the list held in the
		// map.
		IntList ilist = (IntList) v_i_map.get(tv);
		if(ilist == null){
			ilist = new IntList();
			ilist.add(rowCount - 1);
			v_list.add(tv);
			ilist_list.add(ilist);
			v_i_map.put(tv, ilist);
			
			int index = v_list.size() - 1;
			res_array.add(new com.fr.data.impl.Group(v_list.get(index), (IntList) ilist_list.get(index)));
		}else{
			ilist.add(rowCount - 1);
		}
	}
}
