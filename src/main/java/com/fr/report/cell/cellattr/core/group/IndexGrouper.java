/*
 * Picks the row at position index within the row set and returns its column value as the only
 * group.
 */
package com.fr.report.cell.cellattr.core.group;

import com.fr.base.FRContext;
import com.fr.cache.list.IntList;
import com.fr.general.data.DataModel;
import com.fr.general.data.TableDataException;
import com.fr.script.Calculator;
import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLableReader;

/**
 * REPORT服务器中索引列RecordGrouper
 */
public class IndexGrouper extends RecordGrouper {

	/**
	 * A position within the row set, not a table row number.
	 */
	private int index;

	public void setIndex(int index) {
		this.index = index;
	}

	/**
	 * 取行索引集中第index行的值作为唯一的分组。
	 * 根据此分组器的定义对数据集中指定列的值进行分组。
	 * @param rs
	 *            数据集
	 * @param columnIndex
	 *            列索引，-1为rs的总行数
	 * @param rows
	 *            要分组的数据所属数据集的行索引集，null为所有行
	 * @param calculator
	 *            执行环境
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
		Object result = null;
		int rowIndex = 0;
		// An index outside the row set still yields one group, with a null value and row 0.
		// Example: index 2 over rows 4, 9, 13 gives the value at row 13.
		if (index >= 0 && index < rows.length) {
			rowIndex = rows[index];

			try {
				result = rs.getValueAt(rowIndex, columnIndex);
			} catch (TableDataException e) {
				FRContext.getLogger().error(e.getMessage(), e);
			}
		}
		// 只取index处的一个值放进组Group中，其他的都不处理
		return new Group[] { new Group(result, new int[] { rowIndex }) };
	}

	public void readXML(XMLableReader reader) {
		String tmpVal;
		if (reader.isChildNode()) {
			String tmpName = reader.getTagName();
			if (Attr.equals(tmpName)) {
				if ((tmpVal = reader.getAttrAsString(AttributeIndex, null)) != null) {
					// The attribute text is parsed as a decimal integer; a missing attribute keeps
					// the current index.
					this.setIndex(Integer.parseInt(tmpVal));
				}
			}
		}
	}

	public void writeXML(XMLPrintWriter writer) {
	    // The index is always written, including the default 0.
	    writer.startTAG(Attr).attr(AttributeIndex, this.index).end();
	}

	private static final String Attr="Attr";
	private static final String AttributeIndex = "index";
}
