package com.fr.data.core.db.dml;

import com.fr.data.core.db.dialect.Dialect;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;

/**
 * A data manipulation statement (select, insert, update, delete) that builds its SQL for a dialect
 * and binds its values as statement parameters.
 */
public interface DML {

    /**
     * A copy of this statement that uses dialect (null keeps the current one).
     */
    public DML applyDialect(Dialect dialect);

    /**
     * Prepares the statement on conn with all values bound; null when it cannot be built.
     */
    public PreparedStatement createPreparedStatement(Connection conn) throws SQLException;
}
