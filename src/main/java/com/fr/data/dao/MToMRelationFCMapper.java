/*
 * Many-to-many field mapping whose one related class becomes its indirect relation and drives a
 * join table.
 */
package com.fr.data.dao;

/**
 * M-M 关联对象映射.
 *  
 */
public class MToMRelationFCMapper extends RelationFCMapper {
	
	
	public MToMRelationFCMapper(String fieldName, Class relatedClass){
		super(fieldName, relatedClass);
	}

	public Class[] getIndirectRelatedClass() {
		return new Class[]{getRelatedClass()};
	}
}
