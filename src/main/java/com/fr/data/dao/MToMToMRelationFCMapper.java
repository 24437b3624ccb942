/*
 * Field mapping for a relation through two other classes at once. Both are reported as indirect
 * related classes, so the join table built for it holds foreign keys to the owner and to each.
 */
package com.fr.data.dao;

public class MToMToMRelationFCMapper extends RelationFCMapper {

	private Class anotherRelatedClass;
	
	public MToMToMRelationFCMapper(String fieldName, Class relatedClass, Class anotherRelatedClass){
		super(fieldName, relatedClass);
		this.anotherRelatedClass = anotherRelatedClass;
	}

	public Class getAnotherRelatedClass() {
		return anotherRelatedClass;
	}

	public void setAnotherRelatedClass(Class anotherRelatedClass) {
		this.anotherRelatedClass = anotherRelatedClass;
	}
	
	public Class[] getIndirectRelatedClass() {
		return new Class[]{getRelatedClass(), anotherRelatedClass};
	}
}
