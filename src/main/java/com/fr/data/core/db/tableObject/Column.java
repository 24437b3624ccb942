/*
 * Describes one table column and renders its definition for CREATE TABLE through a Dialect. A
 * column has a name, a java.sql.Types code, a size, a default value, nullability and primary-key,
 * foreign-key and self-increase flags. Unset fields default to a nullable VARCHAR of size 50 with
 * no default value.
 */
package com.fr.data.core.db.tableObject;

import com.fr.data.core.db.dialect.Dialect;

import java.sql.Connection;

public class Column {
    private String name = "Column";
    private boolean isPrimaryKey = false;
    private Object defaultValue = null;
    private ColumnSize columnSize = new ColumnSize();
    private boolean allowNull = true; // 默认可以为空
    private int valueType = java.sql.Types.VARCHAR; // 默认为字符串
    private boolean selfIncrease = false;
    private boolean isForeignKey = false;

    public Column(){
    }

    /**
     * The remaining fields keep their defaults: nullable, no default value, not a key and not
     * self-increasing.
     */
    public Column(String name, int valueType, ColumnSize columnSize){
        setName(name);
        setValueType(valueType);
        setColumnSize(columnSize);
    }


    public Column(String name, int valueType, ColumnSize columnSize, Object defaultValue, boolean allowNull,
                  boolean isPrimaryKey, boolean selfIncrease) {
        setName(name);
        setValueType(valueType);
        setColumnSize(columnSize);
        setDefaultValue(defaultValue);
        setPrimaryKey(isPrimaryKey);
        setAllowNull(allowNull);
        setSelfIncrease(selfIncrease);
    }

    public boolean isForeignKey() {
        return this.isForeignKey;
    }

    public void setForeignKey(boolean isForeignKey) {
        this.isForeignKey = isForeignKey;
    }


    /**
     * 返回isKey.
     * @return boolean
     */
    public boolean isPrimaryKey() {
        return isPrimaryKey;
    }

    /**
     * 设置isKey.
     * @param isKey The isKey to set
     */
    public void setPrimaryKey(boolean isKey) {
        this.isPrimaryKey = isKey;
    }

    /**
     * 返回DefaultValue.
     * @return Object
     */
    public Object getDefaultValue() {
        return defaultValue;
    }

    /**
     * 设置DefaultValue.
     * @param defaultValue The DefaultValue to set
     */
    public void setDefaultValue(Object defaultValue) {
        this.defaultValue = defaultValue;
    }


    public ColumnSize getColumnSize() {
        return columnSize;
    }

    public void setColumnSize(ColumnSize cs) {
        columnSize = cs;
    }

    public boolean isAllowNull() {
        return allowNull;
    }

    public void setAllowNull(boolean allowNull) {
        this.allowNull = allowNull;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getValueType() {
        return valueType;
    }

    public void setValueType(int valueType) {
        this.valueType = valueType;
    }

    public boolean isSelfIncrease() {
        return selfIncrease;
    }

    public void setSelfIncrease(boolean selfIncrease) {
        this.selfIncrease = selfIncrease;
    }

    /**
     * Builds the column's fragment of CREATE TABLE: the dialect-quoted name, then either the
     * dialect's sequence clause or the type, an optional default and the nullability. For example,
     * name ID, VARCHAR, size 50, default "x" and not nullable yield the quoted ID, then the
     * dialect's VARCHAR type with "50", then DEFAULT 'x' NOT NULL.
     */
    public String toSQL(Dialect dialect, Connection conn, String tableName){
        StringBuffer columnSQL = new StringBuffer();
        String typeString = dialect.columnType2SQL(getValueType(), getColumnSize().toString());
        columnSQL.append(dialect.column2SQL(getName()));
        // For a self-increasing column the dialect's createSequence output takes the place of the
        // type, and neither a default nor nullability is written.
        if (isSelfIncrease()) {
            columnSQL.append(" ").append(dialect.createSequence(conn,
                tableName, dialect.column2SQL(getName()),
                typeString));
        } else {
            columnSQL.append(" ").append(typeString);
            if (getDefaultValue() != null) {
                columnSQL.append(" ").append("DEFAULT");
                // String defaults are wrapped in single quotes; other values are appended in their
                // string form, so an Integer 0 gives DEFAULT 0.
                if (getDefaultValue() instanceof String) {
                    columnSQL.append(" ").append('\'').append(getDefaultValue()).append('\'');
                } else {
                    columnSQL.append(" ").append(getDefaultValue());
                }
            }
            // Nullability is always written explicitly for non-self-increasing columns, as NULL or
            // NOT NULL.
            columnSQL.append(" ").append(isAllowNull() ? "NULL" : "NOT NULL");
        }
        return columnSQL.toString();

    }

}
