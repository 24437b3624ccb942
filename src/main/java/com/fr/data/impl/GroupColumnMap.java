package com.fr.data.impl;

import java.util.HashMap;
import java.util.Iterator;

/**
 * Original group column mapping container
 * store the inner structure between parent column values and sub column values
 */
public class GroupColumnMap {

    /**
     * Map structure:  parent column value to sub column group list which value are unique
     * key: father value
     * value: 与father value对应的子列列表
     */
    HashMap al = new HashMap();

    /**
     * Constructor
     */
    public GroupColumnMap() {

    }

    /**
     * @param parent_val the value to look for
     * @return The group list, null if can not find the parent_val
     */
    public GroupList get(Object parent_val) {
        // Returns null both for an absent parent value and for one mapped to null.
        return (GroupList) al.get(parent_val);
    }

    /**
     * Get iterator
     *
     * @return The iterator
     */
    public Iterator getIterator() {
        return al.entrySet().iterator();
    }

    /**
     * @param parent_val the parent column value
     * @param gl         the group list which value are unique
     */
    public void put(Object parent_val, GroupList gl) {
        // An existing list for the same parent value is replaced, not merged.
        al.put(parent_val, gl);
    }

}
