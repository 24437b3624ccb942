/*
 * Base for fields that express a relation to another class rather than a stored column: it
 * produces no table column and reports itself as a relation set. By default it counts as an
 * indirect relation.
 */
package com.fr.data.dao;

import com.fr.data.core.db.tableObject.Column;

public abstract class RelationFCMapper extends AbstractFieldColumnMapper{

	private Class relatedClass;
	
	public RelationFCMapper(String fieldName, Class relatedClass){
		// The type -1 and null column name and size reflect that no column is backed by this
		// field.
		super(fieldName, -1, null, null, false);
		this.relatedClass = relatedClass;
	}

	public Class getRelatedClass() {
		return relatedClass;
	}

	public void setRelatedClass(Class relatedClass) {
		this.relatedClass = relatedClass;
	}

	public Column createTableColumn() {
		// 关联字段在表中没有对应的列
		return null;
	}

	public boolean isForeignKey() {
		return false;
	}

	public boolean isPrimaryKey() {
		return false;
	}

	public boolean isRelationSet() {
		return true;
	}
	
	/**
	 * 与目标对象是直接关系还是间接关系？
	 * @return 直接关系返回true，间接关系返回false
	 */
	public boolean isDirectRelated(){
		return false;
	}

}
