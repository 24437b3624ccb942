/*
 * Holds name, java.sql.Types code, type name and display size of one result set column, as filled
 * by DBUtils.checkInColumnInformationByMetaData.
 */
package com.fr.data.core.db;

/**
 * Name and type of a result set column.
 */
public class ColumnInformation {

    private String columnName;
    private int columnType;
    private String columnTypeName;
    /**
     * The display size; 0 when the driver could not report it.
     */
    private int columnSize;

    public ColumnInformation(String columnName, int columnType, String columnTypeName, int columnSize) {
        this.columnName = columnName;
        this.columnType = columnType;
        this.columnTypeName = columnTypeName;
        this.columnSize = columnSize;
    }

    public String getColumnName() {
        return columnName;
    }

    /**
     * The java.sql.Types code.
     */
    public int getColumnType() {
        return columnType;
    }

    public String getColumnTypeName() {
        return columnTypeName;
    }

    public int getColumnSize() {
        return columnSize;
    }

    public String toString() {
        // For example "ID[INTEGER]".
        return columnName + "[" + columnTypeName + "]";
    }
}
