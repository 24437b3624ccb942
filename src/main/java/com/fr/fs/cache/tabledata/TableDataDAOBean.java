/*
 * Gives config-stored platform objects a numeric id, which is -1 until set, and makes them
 * serializable.
 */
package com.fr.fs.cache.tabledata;

import java.io.Serializable;

/**
 * Base of the platform objects kept in the platform config (not in the platform database): an
 * id, unique among the objects of one kind.
 */
public abstract class TableDataDAOBean implements Serializable {

    private long id = -1;

    public TableDataDAOBean() {
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }
}
