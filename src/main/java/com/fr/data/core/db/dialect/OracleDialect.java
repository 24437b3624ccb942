/*
 * Oracle dialect: maps JDBC types to NUMBER, VARCHAR2, RAW and DATE forms, pages with nested
 * ROWNUM queries, and reads DATE columns through the timestamp handler. A self increasing column
 * takes two calls in order: createSequence makes the sequence and stores the table and column in
 * this instance, then createTrigger, once the table exists, consumes them to build the insert
 * trigger. getIdentitySelectString uses the same sequenceName, so all three agree on the sequence
 * naming.
 */
package com.fr.data.core.db.dialect;

import com.fr.data.core.db.handler.DBTimestampTypeHandler;
import com.fr.data.core.db.handler.DialectSQLTypeHandlerFactory;
import com.fr.data.core.db.handler.SQLTypeHandlerFactory;
import com.fr.general.FRLogger;

import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;

/**
 * Oracle. Self increasing columns are a sequence plus a trigger: createSequence makes the sequence
 * and createTrigger, called after the table exists, makes the trigger.
 */
public class OracleDialect extends AbstractDialect {

    /**
     * Rows fetched per round trip, handed out by getFetchSize.
     */
    private static final int FETCH_SIZE = 500;

    /**
     * Set by createSequence and cleared by createTrigger. Only one pending column is held, so a
     * second createSequence before createTrigger replaces the first one.
     */
    private transient String pendingTable = null;
    private transient String pendingColumn = null;

    public OracleDialect() {
    }

    public String column2SQL4WhereSQL(String columnName, int columnType) {
        if (columnType == Types.CLOB || columnType == Types.LONGVARCHAR) {
            return "TO_CHAR(" + column2SQL(columnName) + ")";
        }
        return column2SQL(columnName);
    }

    public String columnType2SQL(int sqlType, String size) {
        switch (sqlType) {
            case Types.BIT:
            case Types.BOOLEAN:
                return "NUMBER(1)";
            case Types.TINYINT:
                return "NUMBER(3)";
            case Types.SMALLINT:
                return "NUMBER(5)";
            case Types.INTEGER:
                return "NUMBER(10)";
            case Types.BIGINT:
                return "NUMBER(19)";
            case Types.NUMERIC:
            case Types.DECIMAL:
                return withSize("NUMBER", size);
            case Types.VARCHAR:
                return withSize("VARCHAR2", size);
            case Types.TIME:
                return "DATE";
            case Types.BINARY:
            case Types.VARBINARY:
                return withSize("RAW", size);
            default:
                return super.columnType2SQL(sqlType, size);
        }
    }

    /**
     * Strips double quotes and prefixes the last name part with SEQ_, keeping any schema:
     * "\"APP\".\"USERS\"" gives "APP.SEQ_USERS", and "USERS" has no dot (dot is -1), so it gives
     * "SEQ_USERS".
     */
    private static String sequenceName(String tableName) {
        String name = tableName.replace("\"", "");
        int dot = name.lastIndexOf('.');
        return (dot >= 0 ? name.substring(0, dot + 1) : "") + "SEQ_" + name.substring(dot + 1);
    }

    /**
     * Creates the sequence of the table (when missing) and remembers the column for createTrigger.
     */
    public String createSequence(Connection conn, String tableName, String columnName, String typeString) {
        // The table and column are recorded even when conn is null, so a later createTrigger with
        // a connection still finds them.
        pendingTable = tableName;
        pendingColumn = columnName;
        if (conn != null) {
            Statement st = null;
            try {
                // A failure is logged at info level and ignored, so calling this again for the
                // same table carries on with the sequence that is already there.
                st = conn.createStatement();
                st.execute("CREATE SEQUENCE " + sequenceName(tableName) + " START WITH 1 INCREMENT BY 1");
            } catch (SQLException e) {
                // the sequence already exists
                FRLogger.getLogger().info(e.getMessage());
            } finally {
                close(st);
            }
        }
        // The column definition stays the plain type, because the trigger, not the column,
        // supplies the values.
        return typeString;
    }

    /**
     * Creates the trigger that fills the self increasing column from its sequence.
     */
    public void createTrigger(Connection conn) {
        // There is nothing to do without a connection or without a preceding createSequence.
        if (conn == null || pendingTable == null) {
            return;
        }
        String table = pendingTable;
        String column = pendingColumn;
        // The pending state is cleared before executing, so a failed trigger creation is not
        // attempted again by a later call.
        pendingTable = null;
        pendingColumn = null;
        String plainTable = table.replace("\"", "");
        // The trigger is named after the last table name part: "APP.USERS" gives "TRG_USERS",
        // while the sequence is "APP.SEQ_USERS".
        String trigger = "TRG_" + plainTable.substring(plainTable.lastIndexOf('.') + 1);
        Statement st = null;
        try {
            st = conn.createStatement();
            // The WHEN clause makes the trigger fill the column only when the insert leaves it
            // NULL, so keys given explicitly are kept.
            st.execute("CREATE OR REPLACE TRIGGER " + trigger + " BEFORE INSERT ON " + table
                    + " FOR EACH ROW WHEN (new." + column + " IS NULL) BEGIN SELECT "
                    + sequenceName(table) + ".NEXTVAL INTO :new." + column + " FROM DUAL; END;");
        } catch (SQLException e) {
            FRLogger.getLogger().error(e.getMessage(), e);
        } finally {
            close(st);
        }
    }

    /**
     * Close failures are swallowed so they never replace the result or the exception of the
     * statement itself.
     */
    private static void close(Statement st) {
        if (st != null) {
            try {
                st.close();
            } catch (SQLException e) {
                // ignore
            }
        }
    }

    public String getIdentitySelectString(String tableName, String columnName, int type) {
        // CURRVAL is per session and is only defined after NEXTVAL ran in it, so this query must
        // follow the insert on the same connection.
        return "SELECT " + sequenceName(tableName) + ".CURRVAL FROM DUAL";
    }

    public boolean supportsLimitOffset() {
        return true;
    }

    public String getLimitString(String sql, int offset, int limit) {
        // ROWNUM is assigned as rows are produced, so the upper bound is applied inside and the
        // lower bound outside, on the stored fr_rownum. With offset 20 and limit 10 the query
        // keeps ROWNUM <= 30 and then fr_rownum > 20, which is rows 21 to 30.
        return "SELECT * FROM (SELECT fr_row_t.*, ROWNUM fr_rownum FROM (" + trimSql(sql)
                + ") fr_row_t WHERE ROWNUM <= " + (offset + limit) + ") WHERE fr_rownum > " + offset;
    }

    public String getCountSql(String sql) {
        // The subquery is given no alias here, unlike the SQL Server form.
        return "SELECT COUNT(*) FROM (" + trimSql(sql) + ")";
    }

    public int getFetchSize() {
        return FETCH_SIZE;
    }

    public String defaultValidationQuery(Connection conn) {
        return "SELECT 1 FROM DUAL";
    }

    /**
     * DATE columns of Oracle hold a time of day too.
     */
    public SQLTypeHandlerFactory buildSQLTypeHandlerFactory() {
        DialectSQLTypeHandlerFactory factory = new DialectSQLTypeHandlerFactory();
        // Binding and reading DATE through the timestamp handler keeps the time of day that Oracle
        // DATE values carry.
        factory.register(Types.DATE, new DBTimestampTypeHandler());
        return factory;
    }
}
