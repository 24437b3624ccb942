/*
 * Maps a plain field to a column that is not a primary key, foreign key or relation, so those
 * flags return false and the related classes return null. Values pass through unchanged unless an
 * FCValueMapper is given. With one, conversion in both directions delegates to it and the
 * DAOSession argument is ignored.
 */
package com.fr.data.dao;

import com.fr.data.core.db.tableObject.ColumnSize;

/**
 * 支持普通的字段到列的映射
 * 包含普通String int 等基本数据类型，以及对应的包装类型等
 */
public class CommonFieldColumnMapper extends AbstractFieldColumnMapper{

    /**
     * Only the six-argument constructor sets this; the other constructors leave it null.
     */
    private FCValueMapper valueMapper = null;
    
    public CommonFieldColumnMapper(String fieldName, int type, ColumnSize size) {
        super(fieldName, type, size);
    }

    public CommonFieldColumnMapper(String fieldName, int type, ColumnSize size,
            boolean allowNull) {
        super(fieldName, type, size, allowNull);
    }

    public CommonFieldColumnMapper(String fieldName, int type,String columnName,
            ColumnSize size, boolean allowNull) {
        this(fieldName,type,columnName,size,allowNull,null);
    }
    
    public CommonFieldColumnMapper(String fieldName, int type,String columnName,
            ColumnSize size, boolean allowNull,FCValueMapper valueMapper) {
        super(fieldName, type,columnName, size, allowNull);
        this.valueMapper = valueMapper;
    }

    /**
     * 普通字段是没有这个概念的
     * @return 普通字段无字段相关类 
     */
    public Class[] getIndirectRelatedClass() {
        return null;
    }

    /**
     * 普通字段是无外键的
     * @return 无外键为false
     */
    public boolean isForeignKey() {
        return false;
    }

    /**
     * 普通字段是无主键的
     * @return 无主键为false
     */
    public boolean isPrimaryKey() {
        return false;
    }

    /**
     * 普通字段是无关联关系的
     * @return 无关联关系为false
     */
    public boolean isRelationSet() {
        return false;
    }

    /**
     * With no value mapper, field2Value(5, session) returns 5 as is.
     */
    public Object field2Value(Object field, DAOSession daoSession) {
        return valueMapper==null?field:valueMapper.field2Value(field);
    }

    public Object value2Field(Object value, DAOSession daoSession) {
        return valueMapper==null?value:valueMapper.value2Field(value);
    }
    
}
