/*
 * Builds a JDBC DAO manager from a properties object, reading its connection and class mappings
 * once, at creation.
 */
package com.fr.data.dao;

/**
 * Builds DAO managers.
 */
public class DAOManagerFactory {

    private DAOManagerFactory() {
    }

    /**
     * A manager keeping the classes of properties in its database.
     */
    public static DAOManager createJDBCDAOManager(DAOProperties properties) {
        return new JDBCDAOManager(properties.getDatabaseConnection(), properties.getObjectTableMappers());
    }
}
