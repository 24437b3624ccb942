/*
 * Sybase dialect: inherits the SQL Server quoting, column types, identity query and count query.
 * It compares long text without a cast, always declares self increasing columns as NUMERIC(19,0)
 * IDENTITY whatever type is asked for, and reports that cascading deletes are not supported.
 */
package com.fr.data.core.db.dialect;

import java.sql.Connection;

/**
 * Sybase: like SQL Server, without cascading deletes; DDL cannot run inside a transaction, so
 * callers keep auto commit on for it.
 */
public class SybaseDialect extends MSSQLDialect {

    public SybaseDialect() {
    }

    public String column2SQL4WhereSQL(String columnName, int columnType) {
        return column2SQL(columnName);
    }

    public String createSequence(Connection conn, String tableName, String columnName, String typeString) {
        return "NUMERIC(19,0) IDENTITY";
    }

    public boolean supportsCascadeDelete() {
        return false;
    }
}
