/*
 * Static JDBC helpers of the data layer. Values are bound to prepared statements through the
 * dialect's type handler for the column type, with SQL NULL handled apart. Result set metadata
 * becomes column names or ColumnInformation, with optional charset repair, and stored procedure
 * text is recognized and run. An embedded HSQLDB connection is set up under the current
 * environment. The close and rollback helpers log errors instead of throwing, so they can run in
 * finally blocks without hiding the first exception.
 */
package com.fr.data.core.db;

import com.fr.base.FRContext;
import com.fr.base.Env;
import com.fr.data.core.db.dialect.Dialect;
import com.fr.data.core.db.dialect.DialectFactory;
import com.fr.data.core.db.dml.Table;
import com.fr.data.core.db.handler.SQLTypeHandler;
import com.fr.data.impl.JDBCDatabaseConnection;
import com.fr.data.pool.DBCPConnectionPoolAttr;
import com.fr.general.FRLogger;
import com.fr.stable.Primitive;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;

/**
 * JDBC helpers: binding values by column type, reading column information, closing quietly, the
 * embedded database.
 */
public class DBUtils {

    /**
     * Driver of the embedded database.
     */
    public static final String EMBEDDED_DRIVER = "org.hsqldb.jdbcDriver";

    private DBUtils() {
    }

    /**
     * Whether value stands for SQL NULL (null or Primitive.NULL).
     */
    public static boolean isNULL(Object value) {
        // Primitive.NULL is compared by identity.
        return value == null || value == Primitive.NULL;
    }

    /**
     * Binds value to parameter index of pstmt with the type handler of columnType (from the
     * dialect). A null value binds SQL NULL of that type.
     */
    public static void applyColumnTypeValue(Dialect dialect, Connection conn, Table table, String columnName,
                                            PreparedStatement pstmt, int index, int columnType, Object value) throws SQLException {
        if (dialect == null) {
            dialect = DialectFactory.getDefaultDialect();
        }
        // Nulls never reach the type handler, so handlers only bind real values.
        if (isNULL(value)) {
            setNull(pstmt, index, columnType);
            return;
        }
        // The handler chosen by the type code does the binding; table, conn and columnName are not
        // consulted here.
        SQLTypeHandler handler = dialect.buildSQLTypeHandlerFactory().getTypeHandler(new Integer(columnType));
        handler.setValue(pstmt, index, value, columnType);
    }

    private static void setNull(PreparedStatement pstmt, int index, int columnType) throws SQLException {
        try {
            // A column of unknown type (Types.NULL) is bound as a VARCHAR null.
            pstmt.setNull(index, columnType == Types.NULL ? Types.VARCHAR : columnType);
        } catch (SQLException e) {
            // some drivers refuse the type code: let the driver choose
            pstmt.setObject(index, null);
        }
    }

    /**
     * The coarse kind (DBConstants.FR_*) of a java.sql.Types code.
     */
    public static int getColumnFRType(int sqlType) {
        // For example Types.BIT gives FR_NUMBER, and Types.ARRAY or Types.OTHER fall to FR_OTHER.
        switch (sqlType) {
            case Types.CHAR:
            case Types.VARCHAR:
            case Types.LONGVARCHAR:
            case Types.NCHAR:
            case Types.NVARCHAR:
            case Types.LONGNVARCHAR:
                return DBConstants.FR_STRING;
            case Types.BIT:
            case Types.BOOLEAN:
            case Types.TINYINT:
            case Types.SMALLINT:
            case Types.INTEGER:
            case Types.BIGINT:
            case Types.FLOAT:
            case Types.REAL:
            case Types.DOUBLE:
            case Types.NUMERIC:
            case Types.DECIMAL:
                return DBConstants.FR_NUMBER;
            case Types.DATE:
            case Types.TIME:
            case Types.TIMESTAMP:
                return DBConstants.FR_DATE;
            case Types.BINARY:
            case Types.VARBINARY:
            case Types.LONGVARBINARY:
            case Types.BLOB:
            case Types.CLOB:
            case Types.NCLOB:
                return DBConstants.FR_STREAM;
            default:
                return DBConstants.FR_OTHER;
        }
    }

    /**
     * The column names of the result of the query sql (the query runs with at most one row); an
     * empty array when it fails.
     */
    public static String[] checkInColumnNames(Connection conn, String sql) {
        Statement st = null;
        ResultSet rs = null;
        try {
            st = conn.createStatement();
            // Only the metadata is needed, so at most one row is fetched.
            st.setMaxRows(1);
            rs = st.executeQuery(sql);
            ResultSetMetaData meta = rs.getMetaData();
            String[] names = new String[meta.getColumnCount()];
            for (int i = 0; i < names.length; i++) {
                // Labels (column aliases) are read, with JDBC's 1-based index.
                names[i] = meta.getColumnLabel(i + 1);
            }
            return names;
        } catch (Exception e) {
            FRLogger.getLogger().error(e.getMessage(), e);
            // Any failure gives an empty array, which callers cannot tell apart from a query
            // without columns.
            return new String[0];
        } finally {
            // The result set is closed before its statement.
            closeResultSet(rs);
            closeStatement(st);
        }
    }

    /**
     * Name and type of every column of meta; the names are re-decoded from originalCharsetName to
     * newCharsetName when the first is given.
     */
    public static ColumnInformation[] checkInColumnInformationByMetaData(ResultSetMetaData meta,
                                                                         String originalCharsetName, String newCharsetName) throws SQLException {
        int count = meta.getColumnCount();
        ColumnInformation[] infos = new ColumnInformation[count];
        for (int i = 0; i < count; i++) {
            String name = meta.getColumnLabel(i + 1);
            // A driver that gives no label falls back to the column name.
            if (name == null || name.length() == 0) {
                name = meta.getColumnName(i + 1);
            }
            name = changeCharset(name, originalCharsetName, newCharsetName);
            int size;
            // Some drivers throw on the display size; the column is still listed, with size 0.
            try {
                size = meta.getColumnDisplaySize(i + 1);
            } catch (SQLException e) {
                size = 0;
            }
            infos[i] = new ColumnInformation(name, meta.getColumnType(i + 1), meta.getColumnTypeName(i + 1), size);
        }
        return infos;
    }

    /**
     * text as read in originalCharsetName, decoded again in newCharsetName (the platform charset
     * when blank); text itself when originalCharsetName is blank.
     */
    public static String changeCharset(String text, String originalCharsetName, String newCharsetName) {
        // A blank original charset leaves the text unchanged.
        if (text == null || originalCharsetName == null || originalCharsetName.trim().length() == 0) {
            return text;
        }
        try {
            // Recovers the bytes in the charset the text was wrongly decoded with: text read as
            // ISO-8859-1 but really GBK gets its original bytes back and is decoded again as GBK.
            byte[] bytes = text.getBytes(originalCharsetName);
            if (newCharsetName == null || newCharsetName.trim().length() == 0) {
                // A blank new charset decodes with the platform default.
                return new String(bytes);
            }
            return new String(bytes, newCharsetName);
        } catch (UnsupportedEncodingException e) {
            FRLogger.getLogger().error(e.getMessage(), e);
            // An unknown charset name leaves the text as it was.
            return text;
        }
    }

    /**
     * Whether sql calls a stored procedure ({call ...}, call ..., exec ...).
     */
    public static boolean isProcedure(String sql) {
        if (sql == null) {
            return false;
        }
        // Lower case makes the keyword test case-insensitive.
        String s = sql.trim().toLowerCase();
        if (s.startsWith("{")) {
            // "{call p}" drops the brace; "{? = call f(?)}" also skips past the '=' to "call
            // f(?)}".
            s = s.substring(1).trim();
            if (s.startsWith("?")) {
                int eq = s.indexOf('=');
                s = eq < 0 ? s : s.substring(eq + 1).trim();
            }
        }
        // The trailing blank keeps names such as "callx" from matching.
        return s.startsWith("call ") || s.startsWith("exec ") || s.startsWith("execute ");
    }

    /**
     * Runs the procedure call sql; gives {the statement, its first result set (null if none)}.
     * The caller closes both.
     */
    public static Object[] remoteProcedureCall(Connection conn, String sql) throws SQLException {
        String call = sql.trim();
        String lower = call.toLowerCase();
        // For example "execute sp 1" gives body "sp 1", the blank at 2 splits it, and the call
        // becomes "{call sp(1)}"; without arguments "exec sp" becomes "{call sp}".
        if (lower.startsWith("exec ") || lower.startsWith("execute ")) {
            // the JDBC escape form works on every driver: exec p a, b is {call p(a, b)}
            String body = call.substring(call.indexOf(' ') + 1).trim();
            int blank = body.indexOf(' ');
            call = blank < 0 ? "{call " + body + "}"
                    : "{call " + body.substring(0, blank) + "(" + body.substring(blank + 1).trim() + ")}";
        }
        CallableStatement cs = conn.prepareCall(call);
        ResultSet rs = null;
        try {
            boolean isResultSet = cs.execute();
            // Update counts are skipped until a result set appears; an update count of -1 means
            // JDBC has no more results.
            while (true) {
                if (isResultSet) {
                    rs = cs.getResultSet();
                    break;
                }
                if (cs.getUpdateCount() == -1) {
                    break;
                }
                isResultSet = cs.getMoreResults();
            }
        } catch (SQLException e) {
            // The caller never receives the statement on failure, so it is closed here before the
            // exception is rethrown.
            closeStatement(cs);
            throw e;
        }
        // Closing the statement also closes its current result set under JDBC.
        return new Object[]{cs, rs};
    }

    /**
     * The connection of the embedded database name, kept in the "embed" folder of the current
     * environment (in memory when there is none). maxActive bounds its pool.
     */
    public static JDBCDatabaseConnection getEmbeddedDB(String name, int maxActive) {
        String url;
        Env env = FRContext.getCurrentEnv();
        String path = env == null ? null : env.getPath();
        // With no environment path the database lives in memory and is gone when the JVM ends.
        if (path == null) {
            url = "jdbc:hsqldb:mem:" + name;
        } else {
            File dir = new File(new File(path, "embed"), name);
            // The file lies at <environment path>/embed/<name>/<name>; backslashes become slashes
            // for the URL.
            url = "jdbc:hsqldb:file:" + new File(dir, name).getAbsolutePath().replace('\\', '/');
        }
        JDBCDatabaseConnection connection = new JDBCDatabaseConnection(EMBEDDED_DRIVER, url, "sa", "");
        DBCPConnectionPoolAttr attr = new DBCPConnectionPoolAttr();
        // maxActive of 0 or less keeps the pool defaults; otherwise maxIdle is capped too, e.g.
        // maxActive 3 allows at most 3 idle connections.
        if (maxActive > 0) {
            attr.setMaxActive(maxActive);
            attr.setMaxIdle(Math.min(attr.getMaxIdle(), maxActive));
        }
        connection.setDbcpAttr(attr);
        return connection;
    }

    public static void closeConnection(Connection conn) {
        if (conn != null) {
            try {
                conn.close();
            } catch (Exception e) {
                FRLogger.getLogger().error(e.getMessage(), e);
            }
        }
    }

    public static void closeStatement(Statement st) {
        if (st != null) {
            try {
                st.close();
            } catch (Exception e) {
                FRLogger.getLogger().error(e.getMessage(), e);
            }
        }
    }

    public static void closeResultSet(ResultSet rs) {
        if (rs != null) {
            try {
                rs.close();
            } catch (Exception e) {
                FRLogger.getLogger().error(e.getMessage(), e);
            }
        }
    }

    /**
     * Rolls back the transaction of conn; failures are logged.
     */
    public static void rollback(Connection conn) {
        if (conn != null) {
            try {
                // Under JDBC, rollback in auto-commit mode throws, and there is then no open
                // transaction to undo.
                if (!conn.getAutoCommit()) {
                    conn.rollback();
                }
            } catch (Exception e) {
                FRLogger.getLogger().error(e.getMessage(), e);
            }
        }
    }
}
