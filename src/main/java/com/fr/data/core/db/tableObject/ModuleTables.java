package com.fr.data.core.db.tableObject;

import java.sql.Connection;

/**
 * The tables of a module.
 */
public interface ModuleTables {

    /**
     * Creates the missing tables of the module on cn.
     */
    public void generatorModuleTables(Connection cn);

    /**
     * Drops the tables of the module on cn.
     */
    public void removeModuleTables(Connection cn);
}
