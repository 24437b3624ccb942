package com.fr.data.dao;

/**
 * Keeps objects of mapped classes in a database.
 */
public interface DAOManager {

    /**
     * A new session to read and write objects with.
     */
    public DAOSession startSession();

    /**
     * Creates the tables, foreign keys and first rows that are missing.
     */
    public void checkTables() throws Exception;

    /**
     * Drops the tables.
     */
    public void dropTables() throws Exception;
}
