package com.fr.cache;

import com.fr.data.impl.Connection;
import com.fr.stable.script.CalculatorProvider;

import java.io.File;

/**
 * The cache service registered with ManagerFactory: cached SQL results, cached stored procedure
 * results, and the directory and memory limit used by the spill-to-disk structures.
 */
public interface CacheProvider {

    /**
     * Returns the result of the query on the connection, from the cache when a usable result is
     * stored, otherwise from the database (the new result is then stored).
     *
     * @param database the connection
     * @param query the SQL text
     * @param maxMemRowCount the number of rows kept in memory
     * @return the data model of the result
     */
    Object get(Connection database, String query, long maxMemRowCount);

    /**
     * Returns the data models of a stored procedure, from the cache when stored, otherwise by
     * running the procedure (the result is then stored).
     *
     * @param database the connection
     * @param query the procedure call text
     * @param storeProcedure the stored procedure
     * @param calculator the calculator holding the parameters
     * @return the data models
     */
    Object[] getProcedureDataModel(Connection database, String query, Object storeProcedure, CalculatorProvider calculator);

    /**
     * @return the directory holding the temporary cache files
     */
    File getCacheDirectory();

    /**
     * @return the size in bytes of the memory mapped blocks
     */
    int getMaxMemSize();
}
