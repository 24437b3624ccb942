package com.fr.data.dao;

import com.fr.data.core.db.tableObject.ColumnSize;

/**
 * 外键
 */
public abstract class ForeignKeyFCMapper extends AbstractFieldColumnMapper{
    
    /**
     * 级联类型_主键
     */
    public static final int CASCADE_TYPE_PRIMARY = 0;
    
    /**
     * 级联类型_外键
     */
    public static final int CASCADE_TYPE_FOREIGN = 1;
    
    private Class relatedClass;
    private boolean delCascade;
    /**
     * CASCADE_TYPE_PRIMARY is the default when the shorter constructor is used.
     */
    private int cascadeType = CASCADE_TYPE_PRIMARY;
    /**
     * When toObj is set, the field holds the related object and the column holds that object's
     * key.
     */
    private boolean toObj = false;
    

    
    /**
     * 初始化
     * @param fieldName 字段名
     * @param type 类型 
     * @param columnName 列名
     * @param size 大小 
     * @param allowNull 是否允许空
     * @param relatedClass 所关联类
     * @param delCascade 是否级联删除
     * @param toObj 字段值是否为关联对象
     */
    public ForeignKeyFCMapper(String fieldName, int type, String columnName,
            ColumnSize size, boolean allowNull, Class relatedClass,
            boolean delCascade,boolean toObj) {
        this(fieldName,type,columnName,size,allowNull,relatedClass,delCascade,
                CASCADE_TYPE_PRIMARY, toObj);
    }
    
    /**
     * 外键
     * @param fieldName 字段名
     * @param type 类型
     * @param columnName 列名
     * @param size 大小
     * @param allowNull 允许空
     * @param relatedClass 关联类
     * @param delCascade 是否级联删除
     * @param cascadeType 联级类型
     * @param toObj 字段值是否为关联对象
     */
    public ForeignKeyFCMapper(String fieldName, int type, String columnName,
            ColumnSize size, boolean allowNull, Class relatedClass,
            boolean delCascade, int cascadeType, boolean toObj) {
        super(fieldName, type, columnName, size, allowNull);
        this.relatedClass = relatedClass;
        this.delCascade = delCascade;
        this.cascadeType = cascadeType;
        this.toObj = toObj;
    }
    
    /**
     * 获取外键信息
     * @return 外键信息
     */
    @Override
    public ForeignKeyInfo getForeignKeyInfo(){
        // The related column and key name are left null, and the key is marked as referencing a
        // primary key. Cascade delete is reported only for CASCADE_TYPE_PRIMARY;
        // CASCADE_TYPE_FOREIGN always reports false.
        return new ForeignKeyInfo(getColumnName(), relatedClass, null, cascadeType==CASCADE_TYPE_PRIMARY?delCascade:false);
    }
    
    /**
     * 判断是否为主键 
     * @return 不是主键，返回false
     */
    public boolean isPrimaryKey() {
        // Fixed false, so createInsert's negative-key rule never applies to this column.
        return false;
    }

    /**
     * 判断是否为外键
	 * @return 是外键，返回true
     */
    public boolean isForeignKey() {
        return true;
    }
    
    /** 
     * 获取间接关联的类
     * @return 返回null
     */
    public Class[] getIndirectRelatedClass() {
        return null;
    }
    
    /**
     * 是否级联删除
     * @return 是否级联删除
     */
    public boolean isDelCascade() {
        return delCascade;
    }
    
    /**
     * 级联类型
     * @return int
     */
    public int getCascadeType() {
        return cascadeType;
    }
    
    /**
     * 关系类 
     * @return 关系类
     */
    public Class getRelatedClass() {
        return relatedClass;
    }
    
    /** 
     * 获取外键的VALUE
     * @param field 字段 
     * @param session session
     * @throws Exception 抛异常
     * @return value，关联对象为空时返回-1
     */
    @Override
	public Object field2Value(Object field, DAOSession session) throws Exception {
        if(toObj){
            // A null related object is stored as -1, not as NULL.
            if(field==null) return (new Long(-1));
            // The column value is the related object's primary key, as given by the session.
            return session.getPrimaryKeyValue(field);
        }
        // Without toObj the field already holds the column value and passes through unchanged.
        return field;
    }

    /**
     * 根据键值获取字段值
     * @param value 键值
     * @param session session
     * @throws Exception 异常  
     * @return 关联对象或原值
     */
    @Override
	public Object value2Field(Object value, DAOSession session) throws Exception {
        if(toObj){
            // The column value must be a Number. Its long value is the key of the relatedClass
            // object that is loaded.
            return (session.load(relatedClass,((Number)value).longValue()));
        }
        return value;
    }
    
    /**
     * 是否为关联集 
     * @return 没有关联集，返回false
     */
    public boolean isRelationSet() {
        return false;
    }
    
    

}
