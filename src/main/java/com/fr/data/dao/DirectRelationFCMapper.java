package com.fr.data.dao;

/**
 * 关系映射
 * @see com.fr.data.dao.FieldColumnMapper
 */
public abstract class DirectRelationFCMapper extends RelationFCMapper {
    
    /**
     * 相关列名
     */
    private String relatedColumnName;
    
    /**
     * 关系映射
     * @param fieldName 字段名
     * @param relatedClass 相关类
     * @param relatedColumnName 相关列名
     */
    public DirectRelationFCMapper(String fieldName, Class relatedClass,
            String relatedColumnName) {
        super(fieldName,relatedClass);
        this.relatedColumnName = relatedColumnName;
    }

    /**
     * 获取相关列名
     * @return 相关列名
     */
    public String getRelatedColumnName() {
        return relatedColumnName;
    }

    /** 
     * 获取间接关联的类
     * @return 直接关联，返回null
     */
    public Class[] getIndirectRelatedClass() {
        // A direct relation has no intermediate classes. Null here pairs with isDirectRelated
        // returning true.
        return null;
    }

    /** 
     * 是否为直接关联
     * @return 总是返回true
     */
    @Override
    public boolean isDirectRelated() {
        // Always true for every subclass, since this method fixes the relation kind.
        return true;
    }
    
    
    

}
