/*
 * Connection that stands for a data connection configured by name. On first use it asks the
 * DatasourceManager for that connection, caches it in a transient field and forwards every query,
 * setter and test to it. Identity, equality, hashing and XML depend only on the name. The XMLA and
 * FineBI flags are fixed at false and never trigger a lookup.
 */
package com.fr.data.impl;

import com.fr.file.DatasourceManager;
import com.fr.general.ComparatorUtils;
import com.fr.general.Inter;
import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLableReader;

import java.io.Serializable;

/**
 * 名字数据库连接,一般指的是在数据库管理器中配置的数据连接
 */
public class NameDatabaseConnection implements Connection, Serializable {
    private String name = null;
    /**
     * Transient, so a deserialized instance starts empty and resolves the name again on first use.
     * A clone shares whatever is already cached.
     */
    protected transient Connection _database = null; //内存中保存的connection
    
    /**
     * Constructor. 
     */
    public NameDatabaseConnection() {
    }

    /**
     * 构造函数
     * @param name 名字
     */    
    public NameDatabaseConnection(String name) {
        this.name = name;
    }


    public String getName() {
    	return this.name;
    }
    
    /**
     * 创建这个数据库
     * @return 数据库
     */
    protected Connection createDatabase() {
    	// The lookup runs only while nothing is cached. Afterwards the same object is returned
    	// even if the manager's entry changes.
    	if (this._database == null) {
    		DatasourceManager datasourceManager = DatasourceManager.getInstance();
    		Connection connection = datasourceManager.getConnection(getName());
    		if (connection == null){
    			// An unknown name fails every forwarding method with a RuntimeException. Its
    			// message joins the localized text, a colon and the name.
    			throw new RuntimeException(Inter.getLocText("Can_not_find_Data_Connection") + ":" + name);
    		}    	
    		this._database = connection;    		
    	}
    	return this._database;
    }
    
    /**
     * 返回原先的charset
     * @return 原先的charset
     */    
    public String getOriginalCharsetName() {
        return this.createDatabase().getOriginalCharsetName();
    }

    /**
     * 设置原先的Charset
     * @param originalCharsetName 原先的Charset
     */
    public void setOriginalCharsetName(String originalCharsetName) {
        // Setters store nothing here. They change the resolved connection object.
        this.createDatabase().setOriginalCharsetName(originalCharsetName);
    }

    /**
     * 返回新的Charset
     * @return 新的Charset
     */
    public String getNewCharsetName() {
        return this.createDatabase().getNewCharsetName();
    }
    
    /**
     * 返回驱动
     * @return 驱动
     */
    public String getDriver() {
        return this.createDatabase().getDriver();
    }

    /**
     * 设置新的Charset
     * @param newCharsetName 新的Charset
     */
    public void setNewCharsetName(String newCharsetName) {
        this.createDatabase().setNewCharsetName(newCharsetName);
    }
    
    /**
     * 测试连接
     */
    public void testConnection() throws Exception {
        // An unresolvable name surfaces as the RuntimeException from createDatabase before any
        // test is attempted.
        this.createDatabase().testConnection();
    }
    
    /**
     * 创建jdbc连接
     * @return jdbc
     */
    public java.sql.Connection createConnection() throws Exception {
        // The JDBC connection comes entirely from the named connection; this class adds nothing to
        // it.
        return this.createDatabase().createConnection();
    }

    /**
     * 是否是jdbc连接
     * @return boolean
     */
    public boolean isDatabaseConnection() {
        return this.createDatabase().isDatabaseConnection();
    }

    /**
     * Fixed answer without resolving the named connection.
     */
    public boolean isXMLAConnection() {
		return false;
	}
    
    public boolean isFineBIConnection() {
    	return false;
    }
    
    /**
     * hashCode
     * @return hashCode
     */
    public int hashCode() {
        // Hashing matches equals because both use only the name; a null name hashes to 0.
        if (name != null) {
            return name.hashCode();
        } else {
            return 0;
        }
    }

    /**
     * 是否相等
     * @param obj 比较对象
     * @return 是否相等
     */    
    public boolean equals(Object obj) {
        if(!(obj instanceof NameDatabaseConnection)) {
            return false;
        }
        return ComparatorUtils.equals(this.getName(), ((NameDatabaseConnection)obj).getName());
    }
    
    public String toString() {
        return "[" + this.getName() + " " + "Database]";
    }

    /**
     * 读取XML, tag=DatabaseName
     */
    public void readXML(XMLableReader reader) {
        String tmpVal = null;
        // Only a DatabaseName child sets the name, and a null element value leaves the current
        // name in place.
        if((reader.isChildNode()) && "DatabaseName".equals(reader.getTagName())) {
            if((tmpVal=reader.getElementValue()) != null) {
                this.name = tmpVal;
            }
        }
    }
    
    /**
     * 写入XML
     * @param writer xml输出脚本
     */    
    public void writeXML(XMLPrintWriter writer) {
        // A null name writes nothing, so reading the output back leaves the name null.
        if(this.getName() != null) {
            writer.startTAG("DatabaseName").textNode(this.getName()).end();
        }
    }
    
    /**
     * 克隆
     * @return 克隆后的结果
     */
	public Object clone() throws CloneNotSupportedException {
		// Shallow copy: the name and any cached connection are shared.
		return super.clone();
	}
}
