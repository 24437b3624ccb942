/*
 * Runs one SQL action at a time on a connection handed in through setConn, delegating the work to
 * JdbcOperator with the set dialect. Each public method first requires both a connection and a
 * dialect. Most clear the connection afterwards, so setConn is needed before each call. Outside
 * transaction mode the template closes the connection itself; in transaction mode closing is left
 * to whoever supplied it.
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

public class JdbcDaoTemplate {
    private Connection conn;

    /**
     * When true, the template neither closes nor commits the connection it was given.
     */
    private boolean transaction = false;

    private Dialect dialect;

    public JdbcDaoTemplate() {
        super();
    }

    public void setConn(Connection conn) {
        this.conn = conn;
    }
    
    public void setTransaction(boolean transaction){
        this.transaction = transaction;
    }
    
    public void setDialect(Dialect dialect){
        this.dialect = dialect;
    }
    
    public void execute(final String sql) throws Exception{
        checkConnectionAndDialect();
        try{
            JdbcOperator.execute(conn, sql);
        }finally{
            // Closed only outside a transaction, but conn is cleared either way, so a second call
            // without setConn fails with No Connection.
            if(!transaction){
                DBUtils.closeConnection(conn);
            }
            conn = null;
        }
    }
    
    public Object query(final String sql, final ResultSetExtractor rse) throws Exception{
        checkConnectionAndDialect();
        try{
            return JdbcOperator.query(conn, sql, rse);
        }finally{
            if(!transaction){
                DBUtils.closeConnection(conn);
            }
            conn = null;
        }
    }
    
    public Object executeQuery(final Select select, final ResultSetExtractor rse) throws Exception{
        checkConnectionAndDialect();
        try{
            return JdbcOperator.executeQuery(conn, dialect, select, rse);
        }finally{
            if(!transaction){
                DBUtils.closeConnection(conn);
            }
            conn = null;
        }
    }
    
    public Serializable execute(Insert insert, boolean returnIdentifier) throws Exception{
        checkConnectionAndDialect();
        // Outside a transaction the insert gets its own commit: autocommit is switched off, the
        // insert committed, then the old autocommit value restored before the connection is
        // closed.
        if(!transaction){
            try{
                boolean oldState = conn.getAutoCommit();
                dialect.setAutoCommit(conn, false);
                Serializable identifier = JdbcOperator.execute(conn, dialect, insert, returnIdentifier);
                conn.commit();
                dialect.setAutoCommit(conn, oldState);
                return identifier;
            }catch(Exception e){
                // Rollback errors are swallowed so that the insert failure is what propagates.
                if(conn != null){
                    try{
                        conn.rollback();
                    }catch(Exception e1){
                    }
                }
                throw e;
            }finally{
                DBUtils.closeConnection(conn);
                conn = null;
            }
        }else{
            // Inside a transaction conn stays assigned after the insert, unlike after the other
            // methods.
            return JdbcOperator.execute(conn, dialect, insert, returnIdentifier);
        }
    }
    
    public void execute(DML dml) throws Exception{
        checkConnectionAndDialect();
        try{
            JdbcOperator.execute(conn, dialect, dml);
        }finally{
            if(!transaction){
                DBUtils.closeConnection(conn);
            }
            conn = null;
        }
    }
    
    public int executeDelete(Delete delete) throws Exception{
        checkConnectionAndDialect();
        try{
            return JdbcOperator.executeDelete(conn, dialect, delete);
        }finally{
            if(!transaction){
                DBUtils.closeConnection(conn);
            }
            conn = null;
        }
    }
    
    public int executeUpdate(Update update) throws Exception{
        checkConnectionAndDialect();
        try{
            return JdbcOperator.executeUpdate(conn, dialect, update);
        }finally{
            if(!transaction){
                DBUtils.closeConnection(conn);
            }
            conn = null;
        }
    }
    
    /**
     * A dialect is required even for the plain-SQL execute and query, which do not use it.
     */
    private void checkConnectionAndDialect(){
        if(conn == null){
            throw new RuntimeException("No Connection!");
        }
        if(dialect == null){
            throw new RuntimeException("No Dialect!");
        }
    }
}
