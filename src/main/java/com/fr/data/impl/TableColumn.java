/*
 * Names one column of a table data by its table data name and a column index, and stores both as
 * attributes of a TableColumnAttr element.
 */
package com.fr.data.impl;

import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLable;
import com.fr.stable.xml.XMLableReader;

/**
 * 数据集字段，用于数据集维度的定义。
 */
public class TableColumn implements XMLable {
    /**
     * 数据集名称。
     */
    private String tableDataName;
    /**
     * 列号。
     */
    private int columnIndex;

    /**
     * 构造函数。
     */
    public TableColumn() {
    }

    /**
     * 构造函数，需要指定表名和列号。
     * @param tableDataName 数据集名称。
     * @param columnName 列号。
     */
    public TableColumn(String tableDataName, int columnName) {
        columnIndex = columnName;
        this.tableDataName = tableDataName;
    }

    /**
     * 获取表格名。
     * @return 表格名。
     */
    public String getTableDataName() {
        return tableDataName;
    }

    /**
     * 设置表格名。
     * @param tableDataName 数据集名称。
     */
    public void setTableDataName(String tableDataName) {
        this.tableDataName = tableDataName;
    }

    /**
     * 获取列号。
     * @return 列号。
     */
    public int getColumnIndex() {
        return columnIndex;
    }

    /**
     * 设置列号。
     * @param columnIndex 列号。
     */
    public void setColumnIndex(int columnIndex) {
        this.columnIndex = columnIndex;
    }

    /**
     * 读取XML。
     * @param reader xml文件的解析器。
     */
    public void readXML(XMLableReader reader) {
        String tmpVal;

        // Only a TableColumnAttr child is read; any other tag leaves both fields unchanged.
        if (reader.isChildNode() && reader.getTagName().equals("TableColumnAttr")) {
            if ((tmpVal = reader.getAttrAsString("table", null)) != null) {
                setTableDataName(tmpVal);
            }
            // 兼容旧的拼写"cloumnIndex"
            if ((tmpVal = reader.getAttrAsString("columnIndex", null)) != null
                    || (tmpVal = reader.getAttrAsString("cloumnIndex", null)) != null) {
                // Because the || tests columnIndex first, it wins when both spellings are present.
                // A non-numeric value makes parseInt throw NumberFormatException.
                setColumnIndex(Integer.parseInt(tmpVal));
            }
        }
    }

    /**
     * 写XML。
     * @param writer xml文件的写入。
     */
    public void writeXML(XMLPrintWriter writer) {
        // Both attributes are always written, the index under the name columnIndex, so output
        // written here is read back by the first branch of readXML.
        writer.startTAG("TableColumnAttr").attr("table", tableDataName).attr("columnIndex", columnIndex).end();
    }
    
    /**
     * A shallow copy is enough here, since the fields are an immutable String and an int.
     */
    public Object clone()throws CloneNotSupportedException{
    	return super.clone();
    }
}
