package com.fr.data.dao;

/**
 * 外键信息
 */
public class ForeignKeyInfo {
    
    /**
     * 外键前缀 
     */
    public static final String DEFAULT_FK_PREFIX = "fr_fk_";
	
    /**
     * The key name may be null; the four-argument constructor always leaves it null.
     */
    private String foreignKeyName;
    private String ColumnName;
	private Class relatedClass;
	private String relatedColumnName;
	private boolean delCascade;
	/**
	 * The false initializer is always overwritten. The four-argument constructor sets it to true.
	 */
	private boolean referencesPrimaryKey = false;

	/**
	 * 外键信息
	 * @param columnName 外键相关列
	 * @param relatedClass 相关联类
	 * @param relatedColumnName 相关联列
	 * @param delCascade 是否级联删除
	 */
	public ForeignKeyInfo(String columnName, Class relatedClass, String relatedColumnName, boolean delCascade) {
        // This constructor leaves the key name null and assumes the foreign key references a
        // primary key. ForeignKeyFCMapper uses it with relatedColumnName null.
        this(null, columnName, relatedClass, relatedColumnName, true, delCascade);
	}

    /**
     * 初始化
     * @param foreignKeyName 外键名
     * @param columnName 外键相关的列
     * @param relatedClass 外键相关类
     * @param relatedColumnName 外键相关类的列
     * @param referencesPrimaryKey 外键引用主键
     * @param delCascade 删除级联
     */
    public ForeignKeyInfo(String foreignKeyName, String columnName, Class relatedClass, String relatedColumnName, boolean referencesPrimaryKey, boolean delCascade) {
        this.foreignKeyName = foreignKeyName;
        // The name is stored as given. Null is accepted, with no check.
        this.ColumnName = columnName;
        this.relatedClass = relatedClass;
        this.relatedColumnName = relatedColumnName;
        this.referencesPrimaryKey = referencesPrimaryKey;
        this.delCascade = delCascade;
    }
    
    /**
     * 获取外键名
     * @return 外键名
     */
    public String getForeignKeyName() {
        return foreignKeyName;
    }

    /**
     * 设置外键名
     * @param foreignKeyName 外键名
     */
    public void setForeignKeyName(String foreignKeyName) {
        this.foreignKeyName = foreignKeyName;
    }

    /**
     * 获取外键相关列
     * @return 外键相关列
     */
    public String getColumnName() {
        return ColumnName;
    }

    /**
     * 设置外键相关列
     * @param columnName 外键相关列
     */
    public void setColumnName(String columnName) {
        ColumnName = columnName;
    }

    /**
     * 获取相关联类
     * @return 关联类
     */
    public Class getRelatedClass() {
        return relatedClass;
    }

    /**
     * 设置相关联类
     * @param relatedClass 关联类
     */
    public void setRelatedClass(Class relatedClass) {
        this.relatedClass = relatedClass;
    }

    /**
     * 获取相关联列
     * @return 相关联列
     */
    public String getRelatedColumnName() {
        return relatedColumnName;
    }

    /**
     * 设置相关联列
     * @param relatedColumnName 关联列
     */
    public void setRelatedColumnName(String relatedColumnName) {
        this.relatedColumnName = relatedColumnName;
    }

    /**
     * 判断外键是否级联删除
     * @return 级联删除返回true
     */
    public boolean isDelCascade() {
        return delCascade;
    }

    /**
     * 设置是否级联删除
     * @param delCascade 是否级联删除
     */
    public void setDelCascade(boolean delCascade) {
        this.delCascade = delCascade;
    }

    /**
     * 判断外键是否引用主键
     * @return 引用主键返回true
     */
    public boolean isReferencesPrimaryKey() {
        return referencesPrimaryKey;
    }

    /**
     * 设置外键是否引用主键
     * @param referencesPrimaryKey 是否引用主键
     */
    public void setReferencesPrimaryKey(boolean referencesPrimaryKey) {
        this.referencesPrimaryKey = referencesPrimaryKey;
    }


}
