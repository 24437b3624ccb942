/*
 * Maps a primary-key field to a column that is always non-null and marked as primary key.
 * Auto-increment is on by default. Values read back as BigInteger are narrowed to Long.
 */
package com.fr.data.dao;

import com.fr.data.core.db.tableObject.Column;
import com.fr.data.core.db.tableObject.ColumnSize;

import java.math.BigInteger;

public class PrimaryKeyFCMapper extends AbstractFieldColumnMapper{
	
	/**
	 * Defaults to auto-increment unless a constructor passes false.
	 */
	private boolean selfIncrease = true;

	public PrimaryKeyFCMapper(String fieldName, int type, ColumnSize size){
		this(fieldName, type, size, true);
	}
	
	/**
	 * Passes allowNull as true, but createTableColumn forces non-null regardless of that argument.
	 */
	public PrimaryKeyFCMapper(String fieldName, int type, ColumnSize size, boolean selfIncrease){
		this(fieldName, type, size, true, selfIncrease);
	}
	
	public PrimaryKeyFCMapper(String fieldName, int type, ColumnSize size,
			boolean allowNull, boolean selfIncrease) {
		// The column name defaults to the field name.
		this(fieldName, type, fieldName, size, allowNull, selfIncrease);
	}
	
	public PrimaryKeyFCMapper(String fieldName, int type, String columnName, ColumnSize size,
			boolean allowNull, boolean selfIncrease) {
		super(fieldName, type, columnName, size, allowNull);
		this.selfIncrease = selfIncrease;
	}

    /**
     * Starts from the base column and then overrides nullability, the primary-key flag and
     * auto-increment, so constructor nullability never reaches the table.
     */
    public Column createTableColumn() {
        Column column = super.createTableColumn();
        column.setAllowNull(false);
        column.setPrimaryKey(true);
        column.setSelfIncrease(selfIncrease);
        
        return column;
    }

    public Class[] getIndirectRelatedClass() {
        return null;
    }

	public boolean isForeignKey() {
		return false;
	}

	public boolean isPrimaryKey() {
		return true;
	}

	public boolean isRelationSet() {
		return false;
	}

    public Object value2Field(Object value, DAOSession session)
            throws Exception {
        // BigInteger values become Long through longValue, which keeps only the low 64 bits.
        if(value instanceof BigInteger){
            return new Long(((BigInteger)value).longValue());
        }
        return value;
    }
}
