package com.fr.data.core.db.tableObject;

import com.fr.data.core.db.dml.Table;

import java.sql.Connection;

/**
 * A table a module needs: it creates itself when missing and drops itself.
 */
public interface TableObject {

    /**
     * The table.
     */
    public Table getTable();

    /**
     * Creates the table on conn unless it already exists.
     */
    public void createTable(Connection conn);

    /**
     * Drops the table on conn.
     */
    public void dropTable(Connection conn) throws Exception;

    /**
     * Whether the table exists on conn.
     */
    public boolean checkExist(Connection conn);
}
