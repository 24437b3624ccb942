/*
 * MySQL dialect: backticks quote identifiers, and a few JDBC types get MySQL column types. Self
 * increasing columns use AUTO_INCREMENT and are read back with LAST_INSERT_ID, and paging appends
 * a LIMIT clause to the trimmed statement.
 */
package com.fr.data.core.db.dialect;

import java.sql.Connection;
import java.sql.Types;

/**
 * MySQL.
 */
public class MySQLDialect extends AbstractDialect {

    public MySQLDialect() {
    }

    protected char openQuote() {
        return '`';
    }

    protected char closeQuote() {
        return '`';
    }

    public String columnType2SQL(int sqlType, String size) {
        switch (sqlType) {
            case Types.BIT:
            case Types.BOOLEAN:
                return "BIT";
            case Types.DOUBLE:
                return "DOUBLE";
            case Types.LONGVARCHAR:
            case Types.CLOB:
                return "LONGTEXT";
            case Types.TIMESTAMP:
                return "DATETIME";
            case Types.LONGVARBINARY:
            case Types.BLOB:
                return "LONGBLOB";
            default:
                return super.columnType2SQL(sqlType, size);
        }
    }

    public String createSequence(Connection conn, String tableName, String columnName, String typeString) {
        // The keyword follows the type in the column definition, e.g. "BIGINT" becomes "BIGINT NOT
        // NULL AUTO_INCREMENT", and the connection is unused.
        return typeString + " NOT NULL AUTO_INCREMENT";
    }

    public String getIdentitySelectString(String tableName, String columnName, int type) {
        // LAST_INSERT_ID is kept per connection, so this query must run on the connection that did
        // the insert.
        return "SELECT LAST_INSERT_ID()";
    }

    public String buildForeignKeyString(String constraintName, String[] foreignKey, String referencedTable,
                                        String[] primaryKey, boolean referencesPrimaryKey) {
        // MySQL always needs the referenced columns.
        return super.buildForeignKeyString(constraintName, foreignKey, referencedTable, primaryKey, false);
    }

    public boolean supportsLimitOffset() {
        return true;
    }

    public String getLimitString(String sql, int offset, int limit) {
        // The two-argument form puts the offset first: offset 20 and limit 10 give "LIMIT 20, 10",
        // which is rows 21 to 30.
        return trimSql(sql) + " LIMIT " + offset + ", " + limit;
    }
}
