/*
 * Dialect for unrecognized databases: it keeps AbstractDialect's standard behaviour and only
 * checks whether the inherited validation query really runs.
 */
package com.fr.data.core.db.dialect;

import java.sql.Connection;
import java.sql.Statement;

/**
 * Used when the database is unknown: standard SQL.
 */
public class DefaultDialect extends AbstractDialect {

    public DefaultDialect() {
    }

    /**
     * "SELECT 1" when it runs on conn, else none (not every database can select without a table).
     */
    public String defaultValidationQuery(Connection conn) {
        // The inherited query is tested by running it and closing its result; no connection or any
        // failure gives empty text.
        String query = super.defaultValidationQuery(conn);
        if (conn == null) {
            return "";
        }
        try {
            Statement st = conn.createStatement();
            try {
                st.executeQuery(query).close();
            } finally {
                // The statement is closed even when the query fails.
                st.close();
            }
            return query;
        } catch (Exception e) {
            return "";
        }
    }
}
