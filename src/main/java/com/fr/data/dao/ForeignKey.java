/*
 * Holds one table foreign key (name, local columns, referenced table and columns, and two flags)
 * and turns it into an ALTER TABLE statement for a given Dialect. createAddForeignKeySql quotes
 * both column lists through getSqlColumnNames and hands them to the dialect's
 * buildForeignKeyString, then decides whether to add a cascade clause. Every field is plain
 * mutable state with a matching getter and setter, so the statement reflects whatever values are
 * set when it is called.
 */
package com.fr.data.dao;

import com.fr.data.core.db.dialect.Dialect;
import com.fr.data.core.db.dml.Table;

/**
 * 外键
 */
public class ForeignKey {
	
    /**
     * Passed unchanged to the dialect as the constraint name.
     */
    private String foreignKeyName;
    /**
     * Stored and returned as the same array reference, so later changes a caller makes to the
     * array show up in the generated SQL.
     */
    private String ColumnNames[];
    private String relatedTableName;
    private String relatedColumnNames[];
    private boolean delCascade;
    /**
     * Passed to buildForeignKeyString; the constructor always overwrites the false initial value.
     */
    private boolean referencesPrimaryKey = false;

    /**
     * 外键
     * @param foreignKeyName 外键名
     * @param columnNames 外键相关的列
     * @param relatedTableName 关联表
     * @param relatedColumnNames 关联表的列
     * @param referencesPrimaryKey 关联列是否为主键
     * @param delCascade 是否级联删除
     */
    public ForeignKey(String foreignKeyName, String columnNames[], 
                    String relatedTableName, String relatedColumnNames[], 
                    boolean referencesPrimaryKey, boolean delCascade) {
		this.foreignKeyName = foreignKeyName;
		// The array reference is kept as is, not copied.
		ColumnNames = columnNames;
		this.relatedTableName = relatedTableName;
		this.relatedColumnNames = relatedColumnNames;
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
     * 获取列名
     * @return 列名
     */
    public String[] getColumnNames() {
        return ColumnNames;
    }

    /**
     * 设置列名
     * @param columnNames 列名
     */
    public void setColumnNames(String[] columnNames) {
        ColumnNames = columnNames;
    }

    /**
     * 获取关联表
     * @return 关联表
     */
    public String getRelatedTableName() {
        return relatedTableName;
    }

    /**
     * 设置关联表
     * @param relatedTableName 关联表
     */
    public void setRelatedTableName(String relatedTableName) {
        this.relatedTableName = relatedTableName;
    }

    /**
     * 获取关联列
     * @return 关联列
     */
    public String[] getRelatedColumnNames() {
        return relatedColumnNames;
    }

    /**
     * 设置关联列
     * @param relatedColumnNames 关联列
     */
    public void setRelatedColumnNames(String[] relatedColumnNames) {
        this.relatedColumnNames = relatedColumnNames;
    }

    /**
     * 获取关联列名是否为主键
     * @return 是否为主键
     */
    public boolean isReferencesPrimaryKey() {
        return referencesPrimaryKey;
    }

    /**
     * 设置关联列是否为主键
     * @param referencesPrimaryKey 是否为主键
     */
    public void setReferencesPrimaryKey(boolean referencesPrimaryKey) {
        this.referencesPrimaryKey = referencesPrimaryKey;
    }

    /**
     * 获取是否级联删除
     * @return 级联
     */
    public boolean isDelCascade() {
        return delCascade;
    }

    /**
     * 设置是否级联删除
     * @param delCascade 级联
     */
    public void setDelCascade(boolean delCascade) {
        this.delCascade = delCascade;
    }
    
    /**
     * 创建外键语句
     * @param table 表 
     * @param dialect 数据库方言
     * @return 添加外键的sql语句
     */
    public String createAddForeignKeySql(Table table, Dialect dialect) {
        // The output begins with "alter table " and the table's statement SQL; everything after
        // that, including the spacing before the constraint clause, comes from the dialect.
        StringBuffer buf = new StringBuffer("alter table ").append(table.toStatementSQLString(dialect))
                                                           .append(dialect.buildForeignKeyString(
                                                               getForeignKeyName(),
                                                               getSqlColumnNames(getColumnNames(), dialect),
                                                               getRelatedTableName(),
                                                               getSqlColumnNames(getRelatedColumnNames(), dialect),
                                                               referencesPrimaryKey));
        // " on delete cascade" is appended only when delCascade is set and
        // dialect.supportsCascadeDelete() returns true; for example, delCascade true on a dialect
        // without support gives the statement with no cascade clause and no error.
        return delCascade && dialect.supportsCascadeDelete() ? buf.toString() + " on delete cascade" : buf.toString();
    }

    private String[] getSqlColumnNames(String[] names, Dialect dialect) {
        // A null array is passed on as null; otherwise each name is quoted through column2SQL and
        // kept at its original position.
        if(names==null) return null;
        String[] strs = new String[names.length];
        for(int i=0;i<names.length;i++){
            strs[i] = dialect.column2SQL(names[i]);
        }
        return strs;
    }

}
