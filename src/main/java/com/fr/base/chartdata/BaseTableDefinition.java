/*
 * A definition whose values come from a TableData, which can be set and read back.
 */
package com.fr.base.chartdata;

import com.fr.base.TableData;

/**
 * A chart data definition whose values come from a table data.
 */
public interface BaseTableDefinition {

    public void setTableData(TableData tableData);

    public TableData getTableData();
}
