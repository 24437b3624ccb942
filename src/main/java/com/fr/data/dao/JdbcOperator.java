/*
 * Static JDBC helpers that each open a statement on a given connection, run one SQL action, and
 * close the statements and result sets they created. The connection and its transaction are left
 * to the caller. Plain SQL strings go through a private callback runner over a Statement, while
 * DML objects are first adapted to a Dialect and then prepared. Inserts can also fetch the
 * generated id through the dialect's identity query, and delete or update return row counts.
 */
package com.fr.data.dao;

import com.fr.data.core.db.DBUtils;
import com.fr.data.core.db.dialect.Dialect;
import com.fr.data.core.db.dml.DML;
import com.fr.data.core.db.dml.Delete;
import com.fr.data.core.db.dml.Insert;
import com.fr.data.core.db.dml.Select;
import com.fr.data.core.db.dml.Update;

import java.io.Serializable;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

public class JdbcOperator {
    
    /**
     * 执行一条sql语句
     * @param conn
     * @param sql
     * @throws Exception
     */
    public static void execute(Connection conn, final String sql) throws Exception {
        // The callback returns null, so the caller gets nothing back.
        execute(conn, new StatementCallback() {
            public Object doInStatement(Statement stmt) throws Exception {
                stmt.execute(sql);
                return null;
            }
        });
    }
    
    /**
     * Execute a sql query and extract its result set.
     * @param conn
     * @param sql
     * @param rse
     * @return
     * @throws Exception
     */
    public static Object query(Connection conn, final String sql, final ResultSetExtractor rse) throws Exception {
        return execute(conn, new StatementCallback() {
            public Object doInStatement(Statement stmt) throws Exception {
                ResultSet rs = null;
                try {
                    rs = stmt.executeQuery(sql);
                    return rse.extractData(rs);
                } finally {
                    // The result set is closed inside the callback, before the runner closes the
                    // statement.
                    DBUtils.closeResultSet(rs);
                }
            }
        });
    }
    
    /**
     * Execute action.
     * @param conn
     * @param action
     * @return
     * @throws Exception
     */
    private static Object execute(Connection conn, StatementCallback action) throws Exception {
        if(conn == null){
            throw new RuntimeException("No Connection!");
        }
        Statement stmt = null;
        try {
            stmt = conn.createStatement();
            return action.doInStatement(stmt);
        } finally {
            DBUtils.closeStatement(stmt);
        }
    }
    
    /**
     * execute query 
     * @param conn
     * @param dialect
     * @param select
     * @param rse
     * @return
     * @throws Exception
     */
    public static Object executeQuery(Connection conn, Dialect dialect, Select select, final ResultSetExtractor rse) throws Exception {
        if(conn == null || dialect == null){
            throw new RuntimeException("No Connection or dialect!");
        }
        ResultSet rs = null;
        PreparedStatement ps = null;
        try {
            // applyDialect returns the adapted statement, and that returned one is what gets
            // prepared.
            select = (Select)select.applyDialect(dialect);
            ps = select.createPreparedStatement(conn);
            //method: execute query
            rs = ps.executeQuery();
            return rse.extractData(rs);
        } finally {
            DBUtils.closeResultSet(rs);
            DBUtils.closeStatement(ps);
        }
    }
    
    public static Serializable execute(Connection conn, Dialect dialect, Insert insert, boolean returnIdentifier) throws Exception {
        PreparedStatement preparedStatement = null;
        ResultSet resultSet = null;
        try  {
            insert = (Insert)insert.applyDialect(dialect);
            preparedStatement = insert.createPreparedStatement(conn);
            // A null statement is reported with an explicit error instead of failing later on
            // executeUpdate.
            if(preparedStatement == null){
                throw new RuntimeException("Can not create statement from connection!");
            }
            //method: update
            preparedStatement.executeUpdate();
            Serializable identifier = null;
            if(returnIdentifier){
                //select唯一标识符
                PreparedStatement idSelect = null;
                try{
                    // The id comes from a separate query that the dialect builds for this table's
                    // id column as BIGINT, run on the same connection and read as a Long.
                    String selectSQL = dialect.getIdentitySelectString(insert.getTable().getName(), "id", java.sql.Types.BIGINT);
                    idSelect = conn.prepareStatement(selectSQL);
                    resultSet = idSelect.executeQuery();
                    identifier = getIdentifier(resultSet, Long.class);
                }finally{
                    // Closing the id statement also closes resultSet, since JDBC closes a
                    // statement's current result set along with it.
                    DBUtils.closeStatement(idSelect);
                }
            }
            return identifier;
        } finally {
            DBUtils.closeStatement(preparedStatement);
        }
    }
    
    public static void execute(Connection conn, Dialect dialect, DML dml) throws Exception {
        execute(conn, dialect, dml, false);
    }
    
    private static int execute(Connection conn, Dialect dialect, DML dml, boolean update) throws Exception {
        PreparedStatement preparedStatement = null;
        try  {
            dml = dml.applyDialect(dialect);
            preparedStatement = dml.createPreparedStatement(conn);
            if(preparedStatement == null){
                throw new RuntimeException("Can not create statement from connection!");
            }
            // With update true the affected row count is returned; otherwise execute is used and
            // -1 returned, which the public DML overload discards.
            if(update){
                return preparedStatement.executeUpdate();
            }
            //exec
            preparedStatement.execute();
            return -1;
        }finally{
            DBUtils.closeStatement(preparedStatement);
        }
    }
    
    public static int executeDelete(Connection conn, Dialect dialect, Delete delete) throws Exception{
        return execute(conn, dialect, delete, true);
    }
    
    public static int executeUpdate(Connection conn, Dialect dialect, Update update) throws Exception{
        return execute(conn, dialect, update, true);
    }
    
    private static Serializable getIdentifier(ResultSet rs, Class clazz) throws SQLException {
        // Only column 1 of the first row is read, and no row raises No Idetity; within this class
        // it is called only with Long.class.
        if (rs.next()) {
            if (clazz == Long.class) {
                return new Long(rs.getLong(1));
            }else if (clazz == Integer.class) {
                return new Integer(rs.getInt(1));
            }else if (clazz == Short.class) {
                return new Short(rs.getShort(1));
            }else if (clazz == String.class) {
                return rs.getString(1);
            }else{
                throw new RuntimeException("this id generator generates long, integer, short or string");
            }
        } else {
            throw new RuntimeException("No Idetity");
        }
    }
}
