/*
 * Runs one fixed SQL statement against a named database once the inherited condition passes.
 * execute uses the connection from setConnection if there is one. Otherwise it opens a connection
 * through NameDatabaseConnection, closes it afterwards and resets the field to null. When the
 * statement fails, execute rolls back and wraps the error in WriteException. readXML accepts a
 * DBName, SQL or Database child element; writeXML writes only DBName and SQL.
 */
package com.fr.report.write;

import com.fr.data.TableDataSource;
import com.fr.data.core.DataCoreXmlUtils;
import com.fr.data.core.db.DBUtils;
import com.fr.data.impl.NameDatabaseConnection;
import com.fr.report.report.Report;
import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLableReader;
import com.fr.write.WriteException;

import java.sql.Connection;
import java.sql.Statement;
import java.util.Map;

/**
 * 模板填报时的提交封装的自由SQL提交。使用AdHoc或SQL来提交。
 */
public class FreeSQLSubmiter extends AbstractSubmiter {
    
    /**
     * Name of a configured connection, resolved through NameDatabaseConnection when no connection
     * has been supplied.
     */
    private String dbName;

	/**
	 * Sent as is through Statement.execute; no formula evaluation is applied to it here.
	 */
	private String sql;

	//用于公式
	private Connection conn;

	/**
     *默认构造函数.
    */
	public FreeSQLSubmiter(){
		super();
	}

	/**
	 * 返回数据库名字
	 * @return 数据库名
	 */
	public String getDBName(){
		return this.dbName;
	}

	/**
	 * 设置数据库名
	 * @param dbName 数据库名称
	 */
	public void setDBName(String dbName){
		this.dbName = dbName;
	}

	/**
	 * 返回SQL语句
	 * @return SQL
	 */
	public String getSQL(){
		return this.sql;
	}

	/**
	 * 设置SQL语句
	 * @param sql sql语句
	 */
	public void setSQL(String sql){
		this.sql = sql;
	}

	/**
	 * 执行写库的的操作逻辑
     * @param report 数据填报报表
     * @param source 表数据源
     * @param extraInfor 额外信息，如提交到后台的请求参数
     * @throws java.lang.Exception
	 */
	public void execute(Report report, TableDataSource source,Map extraInfor) throws Exception {
        try{
            super.execute(report, source, extraInfor);
        }catch(MismatchException ex){
            return;
        }

		// If either the database name or the SQL is missing, the method returns without writing
		// anything.
		if(dbName==null || sql==null){
            return;
        }
        NameDatabaseConnection db=new NameDatabaseConnection(dbName);
        // Set to true only when this method opens the connection itself, and therefore must close
        // it in finally.
        boolean isNotWriteAttr = false;
        if (conn == null) {
            isNotWriteAttr = true;
            try {
                conn = db.createConnection();
            } catch (Exception e) {
                DBUtils.rollback(this.conn);
                // The connection error is rethrown as WriteException with the database name and
                // cause included.
                throw new WriteException("can't connect to Database: "+dbName +"\n"+ e.getMessage(),e);
            }
        }
		Statement statement = null;
		try {
			statement = this.conn.createStatement();
			statement.execute(sql);
		}catch(Exception exp) {
            // Rolls back on whichever connection was used, whether supplied or self-opened, before
            // wrapping the error.
            DBUtils.rollback(this.conn);
		    throw new WriteException("submiter error happens.\n" +exp.getMessage(), exp);
        } finally{
            // Only a connection opened here is closed. A supplied connection stays open for its
            // owner to commit or close.
            if (isNotWriteAttr) {
                DBUtils.closeConnection(this.conn);
                // 自己创建的连接已关闭，不再保留
                this.conn = null;
            }
		}
	}

	/**
	 * 读取XML
	 * @param reader xml读取类
	 */
    public void readXML(XMLableReader reader) {
        super.readXML(reader);
        if (reader.isChildNode()) {
        	String tmpVal;
        	String tmpName = reader.getTagName();
        	if ("DBName".equals(tmpName)) {
	            if ((tmpVal = reader.getElementValue()) != null) {
	                setDBName(tmpVal);
	            }
	        } else if ("SQL".equals(tmpName)) {
	            if ((tmpVal = reader.getElementValue()) != null) {
	                setSQL(tmpVal);
	            }
	        } else if ("Database".equals(tmpName)) {
	            // A Database element is reduced to just its name; the cast assumes it describes a
	            // named connection.
	            NameDatabaseConnection nameDB = (NameDatabaseConnection)DataCoreXmlUtils.readXMLConnection(reader);
	            setDBName(nameDB.getName());
	        }
        }
    }

	/**
	 * 输出XML
	 * @param writer xml输出类
	 */
    public void writeXML(XMLPrintWriter writer) {
    	// Only DBName is written, never Database, so a saved file reads back through the DBName
    	// branch.
    	writer.startTAG("DBName").
    		textNode(getDBName()).
    		end().
    	startTAG("SQL").
    		textNode(getSQL()).
    		end();
    	super.writeXML(writer);
    }
    
    /**
     * 设置数据库连接，用于公式功能
     * @param conn 数据库连接
     */
    public void setConnection(Connection conn) {
        // This connection is shared with formulas and reused by execute, which then neither opens
        // nor closes a connection itself.
        this.conn = conn;
    }
    
    public Connection getConnection() {
        return this.conn;
    }


}
