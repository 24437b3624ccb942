package com.fr.data.core.db.dml;

import com.fr.data.core.db.dialect.Dialect;

/**
 * A piece of SQL (table, where clause) written for a dialect.
 */
public interface Fragment {

    /**
     * The SQL with values written in.
     */
    public String toNormalSQLString(Dialect dialect);

    /**
     * The SQL with ? in place of values, for a prepared statement.
     */
    public String toStatementSQLString(Dialect dialect);
}
