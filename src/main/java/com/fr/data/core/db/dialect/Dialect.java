/*
 * The interface through which the data layer asks for everything database-specific in SQL text and
 * JDBC handling. DataCoreUtils and DBUtils fall back to DialectFactory.getDefaultDialect() when no
 * dialect is given. Values are bound and read by column type through the handler factory it
 * builds.
 */
package com.fr.data.core.db.dialect;

import com.fr.data.core.db.dml.Table;
import com.fr.data.core.db.handler.SQLTypeHandlerFactory;

import java.sql.Connection;
import java.sql.SQLException;

/**
 * What differs between databases: quoting of names, column types, identity columns, paging,
 * foreign keys, and the type handlers used to bind and read values.
 */
public interface Dialect {

    /**
     * The column name as written in SQL (quoted when it is no plain identifier).
     */
    public String column2SQL(String columnName);

    /**
     * The column as written on the left of a where condition, for a column of the java.sql.Types
     * code columnType (some databases cannot compare large text columns directly).
     */
    public String column2SQL4WhereSQL(String columnName, int columnType);

    /**
     * The table (with its schema) as written in SQL.
     */
    public String table2SQL(Table table);

    /**
     * The SQL type of a java.sql.Types code, with size "50" or "8,3" where the type takes one.
     */
    public String columnType2SQL(int sqlType, String size);

    /**
     * The column definition (after the column name) of a self increasing column of typeString.
     * Databases that need a sequence create it on conn.
     */
    public String createSequence(Connection conn, String tableName, String columnName, String typeString);

    /**
     * The query that gives the key the last insert into tableName generated on the same connection.
     */
    public String getIdentitySelectString(String tableName, String columnName, int type);

    /**
     * " add constraint ... foreign key (...) references ..." to follow "alter table t".
     */
    public String buildForeignKeyString(String constraintName, String[] foreignKey, String referencedTable,
                                        String[] primaryKey, boolean referencesPrimaryKey);

    public boolean supportsCascadeDelete();

    public boolean supportsUniqueConstraintInCreateAlterTable();

    /**
     * Whether getLimitString can page a query.
     */
    public boolean supportsLimitOffset();

    /**
     * The query sql limited to limit rows from row offset (0-based).
     */
    public String getLimitString(String sql, int offset, int limit);

    /**
     * A query giving the number of rows of sql.
     */
    public String getCountSql(String sql);

    /**
     * A query whose first row is row (0-based) of sql.
     */
    public String getSpecificRowSql(String sql, int row);

    /**
     * The fetch size for statements; 0 or less leaves the driver's default.
     */
    public int getFetchSize();

    /**
     * A query that checks a pooled connection still works (conn may be null).
     */
    public String defaultValidationQuery(Connection conn);

    public void setAutoCommit(Connection conn, boolean autoCommit) throws SQLException;

    /**
     * The type handlers used to bind values to and read them from this database.
     */
    public SQLTypeHandlerFactory buildSQLTypeHandlerFactory();
}
