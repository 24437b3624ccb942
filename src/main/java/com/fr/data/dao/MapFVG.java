/*
 * Supplies field values by looking the field name up as a key in the wrapped map.
 */
package com.fr.data.dao;

import java.util.Map;

/**
 * 根据Map构造FieldValueGetter.
 * <p>
 * 这里的fieldName，就是Map的key.
 *  
 */
public class MapFVG implements FieldValueGetter {

	private Map map;

	public MapFVG(Map map) {
		this.map = map;

	}

	public Object getFieldValue(String fieldName) throws Exception {
		return map.get(fieldName);
	}
}
