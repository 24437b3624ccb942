/*
 * Callback interface that maps a JDBC ResultSet to one result object.
 */
package com.fr.data.dao;

import java.sql.ResultSet;

/**
 * Turns a result set into the object a query returns.
 */
public interface ResultSetExtractor {

    public Object extractData(ResultSet rs) throws Exception;
}
