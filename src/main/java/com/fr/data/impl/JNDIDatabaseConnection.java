/*
 * Provides database connections by looking up a javax.sql.DataSource under a JNDI name, with the
 * lookup environment taken from contextHashtable. testConnection and createConnection resolve the
 * DataSource the same way; the first closes the connection right away and the second hands it to
 * the caller. readXML and writeXML round-trip a JNDIDatabaseAttr element that carries the name as
 * an attribute and one child element per environment entry. Equality covers the base fields, the
 * JNDI name and the environment table.
 */
package com.fr.data.impl;

import com.fr.general.ComparatorUtils;
import com.fr.stable.xml.StableXMLUtils;
import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLReadable;
import com.fr.stable.xml.XMLableReader;

import java.util.Enumeration;
import java.util.Hashtable;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.sql.DataSource;

public class JNDIDatabaseConnection extends AbstractDatabaseConnection {

	private String jndiName;
	
	/**
	 * Environment entries for the InitialContext; an entry keyed by
	 * Context.INITIAL_CONTEXT_FACTORY changes how names are resolved in both lookup methods.
	 */
	private Hashtable contextHashtable = new Hashtable();
	
	
	public String getJNDIName() {
		return jndiName;
	}
	public void setJNDIName(String name) {
		this.jndiName = name;
	}
	public Hashtable getContextHashtable() {
		return contextHashtable;
	}
	public void setContextHashtable(Hashtable hashtable) {
		this.contextHashtable = hashtable;
	}
	/**
	 * A DataSource supplies its own connections, so there is no driver class to report.
	 */
	public String getDriver() {
		return "";
	}
	public void testConnection() throws Exception {
		Context ctx = new InitialContext(contextHashtable);
        // With no factory key the default context is used and the name is resolved under
        // java:comp/env, so a jndiName of "jdbc/test" is looked up as java:comp/env/jdbc/test.
        if (contextHashtable.get(Context.INITIAL_CONTEXT_FACTORY) == null) {
            ctx = (Context) ctx.lookup("java:comp/env");
        }
        DataSource ds = (DataSource) ctx.lookup(jndiName);
        // The connection is only opened to prove the lookup and login work; any failure surfaces
        // as the thrown exception.
        java.sql.Connection cn = ds.getConnection();
        cn.close();
	}

	/**
     * 创建连接
     *
     * @return 连接
     * @throws Exception 建立数据库连接失败
     */
	public java.sql.Connection createConnection() throws Exception {
		Context ctx = new InitialContext(contextHashtable);
        if (contextHashtable.get(Context.INITIAL_CONTEXT_FACTORY) == null) {
            ctx = (Context) ctx.lookup("java:comp/env");
        }
        DataSource ds = (DataSource) ctx.lookup(jndiName);
		// The caller owns the returned connection and must close it.
		return ds.getConnection();
	}
	
	public boolean equals(Object obj) {
		if (! (obj instanceof JNDIDatabaseConnection)) {
			return false;
		}
		JNDIDatabaseConnection tmp = (JNDIDatabaseConnection) obj;
		return super.equals(tmp)
			&& ComparatorUtils.equals(jndiName, tmp.jndiName)
			&& ComparatorUtils.equals(contextHashtable, tmp.contextHashtable);
	}
	
	public String toString() {
		return "[JNDIName:" + this.getJNDIName() + "]";
	}
	
    /**
     * 读取JNDIDatabaseConnection
     *
     * @param reader 读取流对象
     */
  public void readXML(XMLableReader reader) {
    	super.readXML(reader);
    	if (reader.isChildNode()) {
    		if ("JNDIDatabaseAttr".equals(reader.getTagName())) {
    			String tmpVal;
                if ((tmpVal = reader.getAttrAsString("jndiName", null)) != null) {
                	this.setJNDIName(tmpVal);
                }
                reader.readXMLObject(new XMLReadable() {
	                public void readXML(XMLableReader reader) {
	                	// The table is cleared once, at the attribute step before any child is
	                	// read, so loaded entries replace the old ones rather than merging with
	                	// them.
	                	if (reader.isAttr()) {
	                		contextHashtable.clear();
	                	}
	                	if (reader.isChildNode()) {
	                		String tmpVal;
	                		// Each child tag name becomes a key and its text the value; children
	                		// with no text are skipped.
	                		if((tmpVal = reader.getElementValue()) != null) {
	                			contextHashtable.put(reader.getTagName(), tmpVal);
	                		}
	                	}
	                }
                });
            } 
    	}
   }
    
    /**
     * 写JNDIDatabaseConnection
     *
     * @param writer 流
     */
    public void writeXML(XMLPrintWriter writer) {
    	super.writeXML(writer);
    	writer.startTAG("JNDIDatabaseAttr").attr("jndiName", this.getJNDIName());
    	Enumeration keyEnum = contextHashtable.keys();
    	while(keyEnum.hasMoreElements()) {
    		Object nextObj = keyEnum.nextElement();
    		// Keys and values must be Strings for these casts; keys are encoded because they
    		// become tag names.
    		String nextKeyStr = StableXMLUtils.xmlAttrEncode((String) nextObj);
    		writer.startTAG(nextKeyStr).textNode((String)contextHashtable.get(nextObj)).end();
    	}
    	writer.end();
    }
}
