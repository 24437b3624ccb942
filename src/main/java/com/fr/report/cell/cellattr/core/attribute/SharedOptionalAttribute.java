/*
 * Provides an OptionalAttribute that its public methods never change in place: put and remove
 * return a modified copy, and clone returns the same object. Because of this, each instance can
 * cache its page, form, analysis and write light clones by type name and hand out the same result
 * on every call. FROM_MAP and TO_MAP pair each type name with the source and target key arrays
 * defined in OptionalAttribute.
 */
package com.fr.report.cell.cellattr.core.attribute;

import java.util.HashMap;
import java.util.Map;

/**
 * 共享的可选属性, 修改时返回新的对象, 复制结果按类型缓存
 */
public class SharedOptionalAttribute extends OptionalAttribute {
	
    public static final SharedOptionalAttribute EMPTY_ATTR = new SharedOptionalAttribute();
    
    private static final Map FROM_MAP = new HashMap(){
    	{
    		put("page", OptionalAttribute.pageFrom);
    		put("form", OptionalAttribute.formFrom);
    		put("write", OptionalAttribute.writeFrom);
    		put("analy", OptionalAttribute.analyFrom);    		
    	}
    };

    private static final Map TO_MAP = new HashMap(){
    	{
    		put("page", OptionalAttribute.pageTo);
    		put("form", OptionalAttribute.formTo);
    		put("write", OptionalAttribute.writeTo);
    		put("analy", OptionalAttribute.analyTo);    		
    	}
    };
    
	private Map cloneCache = new HashMap();
	
	public SharedOptionalAttribute(int i) {
		super(i);
	}

	public SharedOptionalAttribute() {
		super();
	}

	/**
	 * Starts with the empty array from the no-argument super constructor, then takes its own copy
	 * of the source's array and count, cloning FCloneable values; the cache starts empty.
	 */
	public SharedOptionalAttribute(OptionalAttribute optionalAttribute) {
		optionalAttribute.copyValArrayTo(this);
	}

	/**
	 * The receiver keeps its values either way, and a null val clears the key only in the copy.
	 */
	public OptionalAttribute put(CellElementAttribute key, Object val) {
		SharedOptionalAttribute ret = new SharedOptionalAttribute(this);
		ret.realPut(key, val);
		return ret;
	}

	public OptionalAttribute remove(CellElementAttribute key) {
		SharedOptionalAttribute ret = new SharedOptionalAttribute(this);
		ret.realRemove(key);
		return ret;
	}
	
	
	
	public OptionalAttribute lightClone4Page() {
		return getSharedClone("page");
	}
	
	/**
	 * Builds the clone on the first request and returns that same object afterwards. This stays
	 * correct because the result is itself a SharedOptionalAttribute, so changing it yields a copy
	 * and leaves the cached entry as it was.
	 */
	private OptionalAttribute getSharedClone(String type) {
        OptionalAttribute ret = (OptionalAttribute) cloneCache.get(type);

        if (ret == null) {
            ret = lightClone(
                    (CellElementAttribute[]) FROM_MAP.get(type),
                    (CellElementAttribute[]) TO_MAP.get(type));

            cloneCache.put(type, ret);
        }

        return ret;
	}

	public OptionalAttribute lightClone4Form() {
		return getSharedClone("form");
	}

	public OptionalAttribute lightClone4Analy() {
		return getSharedClone("analy");
	}

	public OptionalAttribute lightClone4Write() {
		return getSharedClone("write");
	}

	private void realPut(CellElementAttribute key, Object val) {
		super.put(key, val);
	}

	private void realRemove(CellElementAttribute key) {
		super.remove(key);
	}
	
	public OptionalAttribute copyToNewOptionalAttribute() {
		OptionalAttribute ret = new OptionalAttribute();
		copyValArrayTo(ret);
		return ret;		
	}

	protected OptionalAttribute lightClone(CellElementAttribute[] from,
			CellElementAttribute[] to) {
        SharedOptionalAttribute em = null;
        for (int i = 0; i < from.length; i++) {
            Object ob;
            if ((ob = get(from[i])) != null) {
                int idx = to[i].idx;
                if (em == null) {
                    em = new SharedOptionalAttribute(idx + 1);
                }
                em.valArray[idx] = ob;
                em.size++;
            }
        }
        // This class's EMPTY_ATTR hides the inherited one, so a put on an empty result returns a
        // copy instead of throwing.
        return em != null ? em : EMPTY_ATTR;
	}
    
    public Object clone() throws CloneNotSupportedException {
        return this;
    }    

}
