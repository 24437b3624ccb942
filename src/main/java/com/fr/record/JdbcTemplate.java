/*
 * Runs SQL strings, selects, inserts and other DML against a wrapped connection factory. Every
 * method opens its own java.sql.Connection and closes it in finally, so no connection outlives a
 * call. The SQL dialect is worked out from the first connection that needs one and then reused for
 * all later calls.
 */
package com.fr.record;

import com.fr.data.core.db.DBUtils;
import com.fr.data.core.db.dialect.Dialect;
import com.fr.data.core.db.dialect.DialectFactory;
import com.fr.data.core.db.dml.DML;
import com.fr.data.core.db.dml.Insert;
import com.fr.data.core.db.dml.Select;
import com.fr.data.dao.JdbcOperator;
import com.fr.data.dao.ResultSetExtractor;
import com.fr.data.impl.Connection;

import java.io.Serializable;

/**
 * 添加执行方法.
 */
public class JdbcTemplate {
	private Connection databaseConnection;
	
	private Dialect dialect = null;
	
	public JdbcTemplate(Connection databaseConnection) {
		this.databaseConnection = databaseConnection;
	}
	
    /**
     * The dialect is computed once from whichever connection first reaches here and cached for
     * every later call.
     */
    private Dialect getDialect(java.sql.Connection con){
        if(dialect == null){
            synchronized(this){                     // 单例变量，需同步
                dialect = DialectFactory.generateDialect(con);
            }
        }
        return dialect;
    }
	
    public  void execute(String sql) throws Exception{
        java.sql.Connection conn = databaseConnection.createConnection();
        try{
            JdbcOperator.execute(conn, sql);
        }finally{
            DBUtils.closeConnection(conn);
        }
    }
    
    public Object query(String sql, ResultSetExtractor rse) throws Exception{
        java.sql.Connection conn = databaseConnection.createConnection();
        try{
            return JdbcOperator.query(conn, sql, rse);
        }finally{
            DBUtils.closeConnection(conn);
        }
    }
    
    
    public Object executeQuery(Select select, ResultSetExtractor rse) throws Exception{
        java.sql.Connection conn = databaseConnection.createConnection();
    	try{
    		Dialect dialect = getDialect(conn);
    		return JdbcOperator.executeQuery(conn, dialect, select, rse);
    	}finally{
    		DBUtils.closeConnection(conn);
    	}
    }
    
	/**
	 * Switches off auto-commit, runs the insert, commits and restores the earlier auto-commit
	 * setting; on any exception it rolls back and rethrows the original exception, discarding any
	 * rollback failure.
	 */
	public Serializable execute(Insert insert, boolean returnIdentifier)  throws Exception{
		java.sql.Connection conn = databaseConnection.createConnection();
	    try{
	    	Dialect dialect = getDialect(conn);
	    	boolean oldState = conn.getAutoCommit();
	        dialect.setAutoCommit(conn, false);
	
	        Serializable identifier = JdbcOperator.execute(conn, dialect, insert, returnIdentifier);
	        conn.commit();
	        dialect.setAutoCommit(conn, oldState);
	        return identifier;
	    }catch(Exception e){
	        if(conn != null){
	            try{
	            	conn.rollback();
	            }catch(Exception e1){
	                
	            }
	        }
	        throw e;
	        
	    }finally{
	        DBUtils.closeConnection(conn);
	    }
	}
	   
	/**
	 * The path DBRecordManager uses for both its inserts and the timer's trace update; it issues
	 * no explicit commit.
	 */
	public void execute(final DML dml) throws Exception {
		java.sql.Connection connection = databaseConnection.createConnection();
		try{
		    Dialect dialect = this.getDialect(connection);
		    JdbcOperator.execute(connection, dialect, dml);

		}finally{
		    DBUtils.closeConnection(connection);
		}
	}
	
}
