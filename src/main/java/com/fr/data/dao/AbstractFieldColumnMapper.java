package com.fr.data.dao;

import com.fr.data.core.db.tableObject.Column;
import com.fr.data.core.db.tableObject.ColumnSize;

/**
 * Base mapping of one object field to one table column. Value conversions here pass values through
 * unchanged, and there is never a foreign key, so subclasses override only what differs.
 */
public abstract class AbstractFieldColumnMapper implements FieldColumnMapper{
    private String fieldName;
    private int type;
    private String columnName;
    private ColumnSize size;
    /**
     * Defaults to true, matching the short constructor.
     */
    private boolean allowNull = true;
    
    /**
     * 构造方法，列名与属性名相同，允许为空
     * @param fieldName
     * @param type
     * @param size
     */
    public AbstractFieldColumnMapper(String fieldName,int type,ColumnSize size){
        // The column name defaults to the field name, and null values are allowed.
        this(fieldName,type,fieldName,size,true);
    }
    
    /**
     * 构造方法，列名与属性名相同
     * @param fieldName
     * @param type
     * @param size
     * @param allowNull
     */
    public AbstractFieldColumnMapper(String fieldName,int type,ColumnSize size,boolean allowNull){
        // The column name defaults to the field name.
        this(fieldName,type,fieldName,size,allowNull);
    }
    
    /**
     * 全参构造方法
     * @param fieldName
     * @param type
     * @param columnName
     * @param size
     * @param allowNull
     */
    public AbstractFieldColumnMapper(String fieldName,int type,String columnName,ColumnSize size,boolean allowNull){
        this.fieldName  = fieldName;
        this.type       = type;
        this.columnName = columnName;
        this.size       = size;
        this.allowNull  = allowNull;
    }
    
    /**
     * 设置属性名
     * @param fieldName 字段名
     */
    public void setFieldName(String fieldName){
        this.fieldName = fieldName;
    }

    /**
     * 返回属性名
     * @return 属性名
     */
    public String getFieldName() {
        return fieldName;
    }
    
    /**
     * 设置列的类型
     * @param type 列的类型
     */
    public void setType(int type){
        this.type = type;
    }
    
    /**
     * 返回列的类型
     * @return 列的类型
     */
    public int getType(){
        return type;
    }
    
    /**
     * 设置列名
     * @param columnName 列名
     */
    public void setColumnName(String columnName) {
        this.columnName = columnName;
    }

    /**
     * 返回列名
     * @return 列名
     */
    public String getColumnName() {
        return columnName;
    }

    /**
     * 返回列的粒度
     * @return 列的粒度
     */
    public ColumnSize getColumnSize() {
        return size;
    }

    /**
     * 设置列的粒度
     * @param size 列的粒度
     */
    public void setColumnSize(ColumnSize size){
        this.size = size;
    }
    
    /**
     * 可以为空
     * @return 是否可以为空
     */
    public boolean allowNull(){
        return allowNull;
    }
    
    public void setAllowNull(boolean allowNull){
        this.allowNull = allowNull;
    }

    /**
     * 这是普通字段的属性映射，FK为空
     * @return FK为空
     */
    public ForeignKeyInfo getForeignKeyInfo() {
        // Null means this field has no foreign key.
        return null;
    }

    /**
     * 根据定义创建一个普通列
     * @return 普通列
     */
    public Column createTableColumn() {
        // The column is built from the current fields, so setters called before this change the
        // created column.
        return new Column(
                columnName, 
                type, 
                size, 
                null, 
                allowNull, 
                false, 
                false
        );
    }
    
    /**
     * 将java的值转换为数据库的值<br>
     * 第二个参数是DAO，这意味着，值不一定是指能够在java和DB之间转换时使用的值
     * 
     * @param field java的值
     * 
     * @param daoSession DAOSession，此可以指，获取到的关联的实体对象
     * 
     * @return 数据库可处理的值
     * @throws Exception 各种原因之下的Exception
     */
    public Object field2Value(Object field, DAOSession daoSession) throws Exception {
        // Identity mapping. The session is unused here and exists for subclasses that must save or
        // load related objects.
        return field;
    }

    /**
     * 将数据库的值转换为java的值 <br>
     * 第二个参数是DAO，这意味着，值不一定是指能够在java和DB之间转换时使用的值
     * 
     * @param value 数据库的值
     *  
     * @param daoSession DAOSession，此可以指，获取到的关联的实体对象
     * 
     * @return java的对象
     * @throws Exception 各种原因之下的Exception
     */
    public Object value2Field(Object value, DAOSession daoSession) throws Exception {
        // Identity mapping, the reverse of field2Value.
        return value;
    }
    
}
