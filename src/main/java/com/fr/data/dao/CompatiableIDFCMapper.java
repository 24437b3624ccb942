/*
 * Stores a reference to another entity as a numeric id in a BIGINT or INTEGER column. Without a
 * value mapper, reading loads the fieldClazz object through the session by that id. Writing first
 * saves or updates the referenced object, then returns its private "id" field, or -1 when the
 * reference is null. With a value mapper, both directions go to it and the session is unused.
 */
package com.fr.data.dao;

import com.fr.data.core.db.tableObject.ColumnSize;
import com.fr.stable.StableUtils;

/**
 * 这是针对老版本的补丁代码<br>
 * CompatiableID 兼容老版本ID = -1的情况的<br>
 */
public class CompatiableIDFCMapper extends AbstractFieldColumnMapper{
    private Class fieldClazz;
    private FCValueMapper valueMapper = null;
    
    public CompatiableIDFCMapper(Class fieldClazz, String fieldName, int type,String columnName,ColumnSize cs,boolean allowNull) {
        this(fieldClazz,fieldName,type,columnName,cs,allowNull,null);
    }
    
    public CompatiableIDFCMapper(Class fieldClazz, String fieldName, int type,String columnName,ColumnSize cs,boolean allowNull,FCValueMapper valueMapper) {
        super(fieldName, type, columnName, cs, allowNull);
        this.fieldClazz = fieldClazz;
        this.valueMapper = valueMapper;
        // The check runs after the fields are assigned, but it throws, so no instance exists for
        // any other column type.
        if(type!=java.sql.Types.BIGINT && type!=java.sql.Types.INTEGER){
            throw new IllegalArgumentException("The type must be java.sql.Types.BIGINT or java.sql.Types.INTEGER !");
        }
    }

    public void setFieldClazz(Class fieldClazz){
        this.fieldClazz = fieldClazz;
    }

    public Class getFieldClazz() {
        return fieldClazz;
    }

    public Object value2Field(Object value, DAOSession daoSession) throws Exception {
        if(valueMapper==null){
            // The stored value must be a Number; a null value throws NullPointerException, while a
            // stored -1 is passed to load as -1.
            return daoSession.load(fieldClazz,((Number)value).longValue());
        }else{
            return valueMapper.value2Field(value);
        }
    }

    public Object field2Value(Object field, DAOSession daoSession) throws Exception {
        if(valueMapper==null){
            if(field==null){
                return new Long(-1);
            }else{
                // The referenced object is persisted first, then its id is read by reflection from
                // a private field named "id".
                daoSession.saveOrUpdate(field);
                return StableUtils.getPrivateFieldValue(field,"id");
            }
        }else{
            return valueMapper.field2Value(field);
        }
    }
    
    /**
     * A null object is ignored; anything else is deleted through the session.
     */
    public void delete(Object obj,DAOSession daoSession)throws Exception{
        if(obj==null){
            return;
        }else{
            daoSession.delete(obj);
        }
    }

    public Class[] getIndirectRelatedClass() {
        return null;
    }

    public boolean isForeignKey() {
        return false;
    }

    public boolean isPrimaryKey() {
        return false;
    }

    public boolean isRelationSet() {
        return false;
    }
    
}
