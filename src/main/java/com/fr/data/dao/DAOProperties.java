package com.fr.data.dao;

import com.fr.data.impl.JDBCDatabaseConnection;

/**
 * What a JDBC DAO manager is made of: the database and the mapping of the classes it keeps.
 */
public interface DAOProperties {

    /**
     * The database the objects are kept in.
     */
    public JDBCDatabaseConnection getDatabaseConnection();

    /**
     * The mapping of each kept class to its table.
     */
    public ObjectTableMapper[] getObjectTableMappers();
}
