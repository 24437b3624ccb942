/*
 * Represents one row of a relation between several beans, storing either their ids or the beans
 * themselves by position. A static cache maps each ClassArrayKey to a class-to-index map built
 * from the first value array seen for that key. Later instances reuse that same map, so equal
 * relations share one map object and values are placed at the cached index for their class.
 * getValue then looks a value up by its class through the map.
 */
package com.fr.data.dao;

import com.fr.general.ComparatorUtils;
import com.fr.stable.ArrayUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 关联表的对象a和b， 用id哈希的方式得到当中的关联
 */
public class RelationObject extends DAOBean{
	
	/**
	 * Shared across all threads; every read and write shown here is guarded by synchronizing on
	 * the map itself.
	 */
	public static HashMap RELATION_KEY_MAP = new HashMap();
	
	private Map kvMap;
	private Object[] values;
	/**
	 * When true the values are the beans themselves, otherwise their ids as Long.
	 */
	private boolean toObj = false;
	
	/**
	 * On the first call for a key, the class order of values fixes the indexes; for example,
	 * [UserBean, RoleBean] maps User to 0 and Role to 1. Later calls place each value at its
	 * class's cached index, and a class not in the map throws IllegalArgumentException.
	 */
	public static RelationObject getInstance(long  id, ClassArrayKey key, DAOBean[] values, boolean toObj){
		if(ArrayUtils.isEmpty(values)){
			throw new IllegalArgumentException("Empty values");
		}
		Map kvMap;
		Object[] valueArray;
		synchronized (RELATION_KEY_MAP) {
			kvMap = (Map)RELATION_KEY_MAP.get(key);
			if(kvMap == null){
				//第一次
				kvMap = new HashMap();
				for(int i = 0; i < values.length; i++){
					kvMap.put(values[i].getClass(), new Integer(i));
				}
				RELATION_KEY_MAP.put(key, kvMap);
				if(toObj){
				    // With toObj the caller's array itself is kept, since its order already
				    // defines the indexes.
				    valueArray = values;
				}else{
	                valueArray = new Long[values.length];
	                for(int i = 0; i < values.length; i++){
	                    valueArray[i] = new Long(values[i].getId());
	                }
				}
				
			}else{
			    // The null value signals that reordering is needed outside the lock; the cached
			    // map is not changed after it is stored.
			    valueArray = null;
			}
		}
		if(valueArray == null){
            valueArray = new Object[values.length];
            for(int i = 0; i < values.length; i++){
                Integer index = (Integer)kvMap.get(values[i].getClass());
                if(index == null){
                    throw new IllegalArgumentException("No matched Class " + values[i].getClass());
                }
                if(toObj){
                    valueArray[index.intValue()] = values[i];
                }else{
                    valueArray[index.intValue()] = new Long(values[i].getId());
                }
            }
		}
		
		return new RelationObject(id, kvMap, valueArray, toObj);
	}
	
	/**
	 * Derives the key from the runtime classes in order, uses id -1 and stores ids rather than
	 * beans.
	 */
	public static RelationObject getInstance(DAOBean[] values){
		if(ArrayUtils.isEmpty(values)){
			throw new IllegalArgumentException("Empty values");
		}
		Class[] clazzs = new Class[values.length];
		for(int i = 0; i < values.length; i++){
			clazzs[i] = values[i].getClass();
		}
		return getInstance(-1, ClassArrayKey.getInstance(clazzs), values, false);
	}
	
	public boolean isToObj(){
		return toObj;
	}
	
	private RelationObject(long id, Map kvMap, Object[] values, boolean toObj){
		this.kvMap = kvMap;
		this.id = id;
		this.values = values;
		this.toObj = toObj;
	}
	
	public Object getValue(Class clazz){
		// Returns null for a class that is not part of this relation.
		Integer i = (Integer)kvMap.get(clazz);
		return i == null ? null : values[i.intValue()];
	}
	
	/**
	 * Instances created after clearing get a new map object, so under equals4Properties they no
	 * longer equal instances created before clearing.
	 */
	public static void clearRelationKey(){
		synchronized (RELATION_KEY_MAP) {
			RELATION_KEY_MAP.clear();
		}
	}

	protected int hashCode4Properties() {
		final int prime = 31;
		int result = 1;
		result = prime * result + (int) (id ^ (id >>> 32));
		// The map's content hash is used here, while equality compares the map by identity; maps
		// equal by identity are also equal in content, so the hash contract holds.
		result = prime * result + ((kvMap == null) ? 0 : kvMap.hashCode());
		result = prime * result + hashCode(values);
		return result;
	}
	
	/**
	 * Combines element hashes with factor 31, counting null elements as 0.
	 */
	private static int hashCode(Object[] array) {
		final int prime = 31;
        if (array == null) return 0;
        int result = 1;
        for(int index = 0; index < array.length; index++) {
        		result = prime * result + ((array[index] == null) ? 0 : array[index].hashCode());
        }
        return result;
	}

	public boolean equals4Properties(Object obj) {
		if (obj == this) return true;
		if (obj == null) return false;
		if (getClass() != obj.getClass()) return false;
		final RelationObject other = (RelationObject) obj;
		// Relations built through the same cached key share one map object, so reference
		// comparison is enough here.
		if (other.kvMap != kvMap || other.id != id) return false;
		return ComparatorUtils.equals(values, other.values);
	}

	/**
	 * Ignores the id so that unsaved relations compare only by their class layout and values.
	 */
	protected boolean equals4NoPersistence(Object obj) {
		final RelationObject other = (RelationObject) obj;
		if (other.kvMap != kvMap) return false;
		return ComparatorUtils.equals(values, other.values);
	}
}
