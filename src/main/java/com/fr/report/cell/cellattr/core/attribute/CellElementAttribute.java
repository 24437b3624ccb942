/*
 * Names a key of an optional cell attribute and carries its slot number. When a key is
 * deserialized, readResolve swaps the read copy for the subclass's registered key at the same
 * slot, so comparing keys by identity still works after serialization.
 */
package com.fr.report.cell.cellattr.core.attribute;

import java.io.ObjectStreamException;
import java.io.Serializable;
import java.util.List;

/**
 * A key of an optional cell attribute. Each subclass numbers its keys from 0 in declaration order;
 * idx is the slot of the key in OptionalAttribute.
 */
public abstract class CellElementAttribute implements Serializable {

    /**
     * Subclasses set this value, and it must match the key's position in getAttributes() for
     * readResolve to find the right instance.
     */
    protected int idx;
    private String name;

    protected CellElementAttribute(String name) {
        this.name = name;
    }

    /**
     * All keys of the subclass, in index order.
     */
    protected abstract List getAttributes();

    public int getIdx() {
        return idx;
    }

    public String getName() {
        return name;
    }

    /**
     * Keys are compared by identity, so a deserialized key is replaced by the registered one.
     */
    protected Object readResolve() throws ObjectStreamException {
        // A null list, or an index outside it, returns the deserialized object itself.
        List list = getAttributes();
        if (list != null && idx >= 0 && idx < list.size()) {
            return list.get(idx);
        }
        return this;
    }

    public String toString() {
        return name;
    }
}
