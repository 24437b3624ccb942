/*
 * Provides a record-level grouping. When no column is chosen, each row forms its own group, keyed
 * by its 1-based row number. A chosen column yields no groups. groupIterator wraps the same array,
 * and the XML and traversal hooks do nothing, so subclasses override only what they need.
 */
package com.fr.report.cell.cellattr.core.group;

import com.fr.base.FRContext;
import com.fr.cache.list.IntList;
import com.fr.data.impl.GroupList;
import com.fr.data.impl.Grouper;
import com.fr.general.data.DataModel;
import com.fr.general.data.TableDataException;
import com.fr.script.Calculator;
import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLable;
import com.fr.stable.xml.XMLableReader;

import java.util.Arrays;
import java.util.Iterator;

/**
 * 参与记录汇总的数据组。
 */
public abstract class RecordGrouper implements XMLable, Grouper {

	public static final  String XML_TAG = "RG";

	// 计算分组
	public Group[] group(DataModel rs, int columnIndex, int[] rows, Calculator calculator) {
		// A null rows array stands for all rows of the data model, built from the row count of rs.
		if (rows == null) {
			try {
				rows = IntList.range(rs.getRowCount());
			} catch (TableDataException e) {
				FRContext.getLogger().error(e.getMessage(), e);
			}
		}

		// Column -1 selects per-row grouping: row index 4 becomes a group with key 5 that holds
		// only row 4.
		if (columnIndex == -1) {
			Group[] groups = new Group[rows.length];
			for (int i = 0; i < rows.length; i++) {
				groups[i] = new Group(new Integer(rows[i] + 1), new int[] { rows[i] });
			}
			return groups;
		} else {
			return new Group[0];
		}
	}

	public Iterator groupIterator(DataModel rs, int columnIndex, int[] rows, Calculator calculator) {
		return Arrays.asList(group(rs, columnIndex, rows, calculator)).iterator();
	}

	public void readXML(XMLableReader reader) {
	}

	public void writeXML(XMLPrintWriter writer) {
	}

	public Object clone() throws CloneNotSupportedException {
		return super.clone();
	}

	public void cal_when_traverse_result(GroupList gl, Object value, int rowCount) {
		//nothing
	}

	public void cal_after_traverse_result(GroupList gl) {
		//nothing
	}

}
