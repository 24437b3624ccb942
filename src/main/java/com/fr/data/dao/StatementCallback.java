/*
 * Callback interface run against a JDBC Statement that the caller opens and closes.
 */
package com.fr.data.dao;

import java.sql.Statement;

/**
 * Work done with a statement that the caller opens and closes.
 */
public interface StatementCallback {

    public Object doInStatement(Statement stmt) throws Exception;
}
