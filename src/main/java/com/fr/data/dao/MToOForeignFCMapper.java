/*
 * Many-to-one foreign key field mapping that passes all of its settings unchanged to
 * ForeignKeyFCMapper.
 */
package com.fr.data.dao;

import com.fr.data.core.db.tableObject.ColumnSize;

/**
 * 外键.
 *  
 */
public class MToOForeignFCMapper extends ForeignKeyFCMapper {

    public MToOForeignFCMapper(String fieldName, int type, String columnName,
            ColumnSize size, boolean allowNull, Class relatedClass, boolean delCascade) {
        // The shorter constructor passes false for toObj.
        this(fieldName, type, columnName, size, allowNull, relatedClass, delCascade, false);
    }
    
	public MToOForeignFCMapper(String fieldName, int type, String columnName,
			ColumnSize size, boolean allowNull, Class relatedClass, boolean delCascade, boolean toObj) {
		super(fieldName, type, columnName, size, allowNull, relatedClass, delCascade, toObj);
	}
}
