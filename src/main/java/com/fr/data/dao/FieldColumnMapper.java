/*
 * Describes how one field of a mapped class is stored. Plain fields carry the column name, type
 * and size used to create the column and to build conditions. Relation fields may have no column
 * at all, which callers check by a null column name before using it in SQL. The two conversion
 * methods receive the session along with the value.
 */
package com.fr.data.dao;

import com.fr.data.core.db.tableObject.Column;
import com.fr.data.core.db.tableObject.ColumnSize;

/**
 * How one field of a mapped class is stored: its column, type and size, whether it is the primary
 * key, a foreign key or a relation kept elsewhere, and the conversion between field value and
 * column value.
 */
public interface FieldColumnMapper {

    public String getFieldName();

    /**
     * The java.sql.Types code of the column.
     */
    public int getType();

    /**
     * The column name; null for a relation that has no column in the table.
     */
    public String getColumnName();

    public ColumnSize getColumnSize();

    public boolean allowNull();

    public boolean isPrimaryKey();

    public boolean isForeignKey();

    /**
     * Whether the field is a relation (kept in another table or a link table).
     */
    public boolean isRelationSet();

    /**
     * The foreign key of the column, or null.
     */
    public ForeignKeyInfo getForeignKeyInfo();

    /**
     * The classes linked through a generated link table (many to many), or null.
     */
    public Class[] getIndirectRelatedClass();

    /**
     * The column to create, or null when the field has none.
     */
    public Column createTableColumn();

    /**
     * The column value of a field value.
     */
    public Object field2Value(Object field, DAOSession daoSession) throws Exception;

    /**
     * The field value of a column value.
     */
    public Object value2Field(Object value, DAOSession daoSession) throws Exception;
}
