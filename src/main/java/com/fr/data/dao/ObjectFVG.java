/*
 * Supplies field values by reading the named field, private ones included, from the wrapped object
 * through StableUtils.
 */
package com.fr.data.dao;

import com.fr.stable.StableUtils;

/**
 * 根据Object构造FieldValueGetter.
 *  
 */
public class ObjectFVG implements FieldValueGetter {

	private Object obj;

	public ObjectFVG(Object obj) {
		this.obj = obj;
	}

	public Object getFieldValue(String fieldName) throws Exception {
		return StableUtils.getPrivateFieldValue(obj, fieldName);
	}
}
