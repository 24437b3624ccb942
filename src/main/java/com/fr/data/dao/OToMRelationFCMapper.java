package com.fr.data.dao;

public class OToMRelationFCMapper extends DirectRelationFCMapper {

	
	/**
	 * 
	 * @param fieldName 属性名称
	 * @param relatedClass 1-n中n的那一方对应的类
	 * @param relatedColumnName 对应关系字段名称
	 */
	public OToMRelationFCMapper(String fieldName, Class relatedClass, String relatedColumnName){
		// Only forwards; relatedColumnName is passed to DirectRelationFCMapper unchanged.
		super(fieldName, relatedClass, relatedColumnName);
	}
}
