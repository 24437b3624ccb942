/*
 * Base for persisted beans: the id field holds the primary key and stays -1 until the bean is
 * saved, and equality depends on whether both ids are set.
 */
package com.fr.data.dao;

import java.io.Serializable;

/**
 * Base of the objects kept by a DAO session: the id is the primary key (-1 until saved). Two
 * saved beans are equal when their class, id and properties are; unsaved ones by their
 * properties only.
 */
public abstract class DAOBean implements Serializable, Cloneable {

    protected long id = -1;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    /**
     * Hash of the properties that equals4Properties compares.
     */
    protected abstract int hashCode4Properties();

    /**
     * Whether obj has the same properties.
     */
    public abstract boolean equals4Properties(Object obj);

    /**
     * Equality of beans of which at least one is not saved yet.
     */
    protected boolean equals4NoPersistence(Object obj) {
        return equals4Properties(obj);
    }

    /**
     * The hash uses the properties only, so equal beans hash alike whether or not their ids took
     * part in the comparison.
     */
    public int hashCode() {
        return hashCode4Properties();
    }

    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        // The classes must match exactly, so a subclass instance never equals a base class
        // instance even with the same properties.
        if (obj == null || obj.getClass() != getClass()) {
            return false;
        }
        DAOBean other = (DAOBean) obj;
        // If either side is unsaved, only the properties count: an unsaved bean and a saved one
        // with id 3 are equal when their properties match, while saved ids 3 and 4 never are.
        if (id < 0 || other.id < 0) {
            return equals4NoPersistence(obj);
        }
        return id == other.id && equals4Properties(obj);
    }

    /**
     * Object.clone copies the fields shallowly, the id included.
     */
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }
}
