package com.fr.stable;

import java.util.List;

/**
 * A function applied to each element of a list by StableUtils.map.
 */
public interface Mapper {

    /**
     * @param index the index of the element
     * @param o     the element
     * @param l     the whole list
     * @return the value that takes the element's place
     */
    public Object map(int index, Object o, List l);
}
