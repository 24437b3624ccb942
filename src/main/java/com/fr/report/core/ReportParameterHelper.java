/*
 * Static helper that records the named table data a cell value depends on, in a caller-supplied
 * map keyed by table data name. A DSColumn adds a new NameTableData built from its data set name.
 * A chart collection adds each NameTableData found in its charts' BaseTableDefinition filters. A
 * name already in the map keeps its existing entry, and any other kind of value adds nothing.
 */
package com.fr.report.core;

import com.fr.base.TableData;
import com.fr.base.chart.BaseChartCollection;
import com.fr.base.chartdata.BaseTableDefinition;
import com.fr.base.chartdata.TopDefinition;
import com.fr.data.impl.NameTableData;
import com.fr.report.cell.cellattr.core.group.DSColumn;

import java.util.Map;

public class ReportParameterHelper {
	private ReportParameterHelper(){

	}

	public static void collectValueTableData(Object value, Map collectedTableDataMap) {
		if (value instanceof DSColumn) {
			DSColumn dsColumn = (DSColumn) value;
			String tableDataName = dsColumn.getDSName();

			// A name already mapped is left as is, even if it maps to another kind of TableData.
			TableData tableData = (TableData) collectedTableDataMap.get(tableDataName);
			if (tableData == null) {
				collectedTableDataMap.put(tableDataName, new NameTableData(tableDataName));
			}
		} else if (value instanceof BaseChartCollection) {
			BaseChartCollection cc = (BaseChartCollection) value;
			// Declared outside the loop, so when a chart's filter is not a BaseTableDefinition,
			// the previous chart's table data is checked again; the map check then skips it.
			TableData tableData = null;
			int length = cc.getChartCount();

			for (int i = 0; i < length; i++) {
				TopDefinition de = cc.getChartWithIndex(i).getFilterDefinition();
				if (de instanceof BaseTableDefinition) {
					tableData = ((BaseTableDefinition) de).getTableData();
				}
				if (tableData != null && tableData instanceof NameTableData) {
					String tableDataName = ((NameTableData) tableData).getName();
					if (collectedTableDataMap.get(tableDataName) == null) {
						collectedTableDataMap.put(tableDataName, tableData);
					}
				}
			}
		}


	}


}
