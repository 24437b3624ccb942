package com.fr.stable;

/**
 * An object that can make a copy of itself through a public clone().
 */
public interface FCloneable extends Cloneable {

    /**
     * @return a copy of this object
     * @throws CloneNotSupportedException when the copy cannot be made
     */
    public Object clone() throws CloneNotSupportedException;
}
