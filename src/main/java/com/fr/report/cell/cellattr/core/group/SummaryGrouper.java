/*
 * Collapses the given rows into one group. The group's key is the result of a DataFunction fed
 * with a column's values, or with 1-based row numbers when the column is -1. The function is reset
 * at the start of each group call and read once after all rows are added. The traversal hooks pass
 * straight through to the same function. The XML form stores only the function's class name in an
 * FN tag.
 */
package com.fr.report.cell.cellattr.core.group;

import com.fr.base.FRContext;
import com.fr.cache.list.IntList;
import com.fr.data.core.DataCoreXmlUtils;
import com.fr.data.impl.GroupList;
import com.fr.data.util.function.DataFunction;
import com.fr.general.ComparatorUtils;
import com.fr.general.data.DataModel;
import com.fr.general.data.TableDataException;
import com.fr.script.Calculator;
import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLableReader;

/**
 * 数据组汇总。
 */
public class SummaryGrouper extends RecordGrouper {

	private DataFunction function;

	public DataFunction getFunction() {
		return function;
	}

	public void setFunction(DataFunction function) {
		this.function = function;
	}

	// 计算分组
	public Group[] group(DataModel rs, int columnIndex, int[] rows, Calculator calculator) {
		Object result;
		// Without a function, the single group gets key 0 but still carries the rows.
		if (function == null) {
			result = new Integer(0);
		} else {
			function.reset();

			if (rows == null) {
				try {
					rows = IntList.range(rs.getRowCount());
				} catch (TableDataException e) {
					FRContext.getLogger().error(e.getMessage(), e);
				}
			}

			for (int i = 0; i < rows.length; i++) {
				try {
					if (columnIndex == -1) {
						// Row numbers are fed 1-based: rows {0, 2} add 1 and 3.
						function.addData(new Integer(rows[i] + 1));
					} else {
						function.addData(rs.getValueAt(rows[i], columnIndex));
					}
				} catch (TableDataException e) {
					// A row whose value cannot be read is logged and left out of the result, and
					// the loop continues with the next row.
					FRContext.getLogger().error(e.getMessage(), e);
				}
			}
			result = function.getResult();
		}
		return new Group[] { new Group(result, rows) };
	}

	public void readXML(XMLableReader reader) {
		if (reader.isChildNode() && "FN".equals(reader.getTagName())) {
			setFunction(DataCoreXmlUtils.readXMLDataFunction(reader.getElementValue()));
		}
	}

	public void writeXML(XMLPrintWriter writer) {
		if (function != null) {
			writer.startTAG("FN").textNode(function.getClass().getName()).end();
		}
	}

	public boolean equals(Object o) {
		if (this == o)
			return true;
		return o instanceof SummaryGrouper && ComparatorUtils.equals(function, ((SummaryGrouper) o).function);
	}

	public int hashCode() {
		return super.hashCode();
	}

	public void cal_when_traverse_result(GroupList gl, Object value, int rowCount) {
		function.cal_when_traverse_result(gl, value);
	}

	public void cal_after_traverse_result(GroupList gl) {
		function.cal_after_traverse_result(gl);
	}
}
