/*
 * SQL Server dialect: brackets quote identifiers, and several JDBC types get SQL Server column
 * types while the rest use the shared mapping. Self increasing columns are declared IDENTITY and
 * read back with @@IDENTITY, and count queries wrap the statement in an aliased derived table.
 * Sybase reuses all of it by extending this class.
 */
package com.fr.data.core.db.dialect;

import java.sql.Connection;
import java.sql.Types;

/**
 * Microsoft SQL Server.
 */
public class MSSQLDialect extends AbstractDialect {

    public MSSQLDialect() {
    }

    protected char openQuote() {
        return '[';
    }

    protected char closeQuote() {
        return ']';
    }

    public String column2SQL4WhereSQL(String columnName, int columnType) {
        // Long text columns are cast to VARCHAR(8000) so they can take part in a WHERE comparison,
        // and only their first 8000 characters are then compared.
        if (columnType == Types.LONGVARCHAR || columnType == Types.CLOB) {
            return "CAST(" + column2SQL(columnName) + " AS VARCHAR(8000))";
        }
        return column2SQL(columnName);
    }

    public String columnType2SQL(int sqlType, String size) {
        switch (sqlType) {
            case Types.BIT:
            case Types.BOOLEAN:
                return "BIT";
            case Types.DOUBLE:
                return "FLOAT";
            case Types.LONGVARCHAR:
            case Types.CLOB:
                return "TEXT";
            case Types.DATE:
            case Types.TIME:
            case Types.TIMESTAMP:
                return "DATETIME";
            case Types.LONGVARBINARY:
            case Types.BLOB:
                return "IMAGE";
            default:
                return super.columnType2SQL(sqlType, size);
        }
    }

    public String createSequence(Connection conn, String tableName, String columnName, String typeString) {
        // The connection is not used because the identity is declared inline in the column
        // definition, e.g. "INT" becomes "INT IDENTITY NOT NULL".
        return typeString + " IDENTITY NOT NULL";
    }

    public String getIdentitySelectString(String tableName, String columnName, int type) {
        // @@IDENTITY reports the last identity generated on the connection, so this query must run
        // on the connection that did the insert.
        return "SELECT @@IDENTITY";
    }

    public String getCountSql(String sql) {
        // SQL Server requires an alias on a derived table, hence fr_count_t.
        return "SELECT COUNT(*) FROM (" + trimSql(sql) + ") AS fr_count_t";
    }
}
