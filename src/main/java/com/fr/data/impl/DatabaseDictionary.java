/*
 * Defines a dictionary whose key and value columns come from one database table, identified by
 * connection, schema and table name. asTableData turns these into a DBTableData over a generated
 * SELECT, using a short-lived JDBC connection only to pick the SQL dialect. Changing the
 * connection, schema or table calls reset(). The same source can be saved and restored through XML
 * or JSON.
 */
package com.fr.data.impl;

import com.fr.base.TableData;
import com.fr.data.core.DataCoreUtils;
import com.fr.data.core.DataCoreXmlUtils;
import com.fr.data.core.db.DBUtils;
import com.fr.data.core.db.dialect.DialectFactory;
import com.fr.general.ComparatorUtils;
import com.fr.general.FRLogger;
import com.fr.general.data.Condition;
import org.json.JSONObject;
import com.fr.script.Calculator;
import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLableReader;

public class DatabaseDictionary extends FormulaDisplayDictionary {

    protected Connection databaseConnection;
    protected String tableName;
    protected String schema;
    private Class<?> keyEditorClass;
    private Class<?> valueEditorClass;

    /**
     * Defaults to a new JDBC connection, an empty table name, key column 1 and value column 2.
     */
    public DatabaseDictionary() {
        this(new JDBCDatabaseConnection(), "", 1, 2);
    }

    public DatabaseDictionary(Connection databaseConnection, String tableName,
                              int keyColumnIndex, int valueColumnIndex) {
        setDatabaseConnection(databaseConnection);
        setTableName(tableName);
        setKeyColumnIndex(keyColumnIndex);
        setValueColumnIndex(valueColumnIndex);
    }

    public Connection getDatabaseConnection() {
        return this.databaseConnection;
    }

    public void setDatabaseConnection(Connection databaseConnection) {
        this.databaseConnection = databaseConnection;
        // reset() runs after every change to the connection, schema or table name, including the
        // calls made during construction.
        reset();
    }

    public String getSchema() {
        return schema;
    }

    public void setSchema(String s) {
        this.schema = s;
        reset();
    }

    public String getTableName() {
        return this.tableName;
    }

    public void setTableName(String tableName) {
        this.tableName = tableName;
        reset();
    }
	public void setKeyEditorClass(Class<?> editorClass) {
		keyEditorClass = editorClass;
	}
	public Class<?> getKeyEditorClass() {
		return keyEditorClass;
	}

	public void setValueEditorClass(Class<?> editorClass) {
		valueEditorClass = editorClass;
	}
	public Class<?> getValueEditorClass() {
		return valueEditorClass;
	}

    /**
     * Opens a raw connection only so that DialectFactory can choose the dialect for the SELECT
     * over schema and table. The returned DBTableData holds the configured Connection, not that
     * raw one, which is closed in finally. Any failure is logged and yields null, so callers must
     * handle a null result.
     */
    protected TableData asTableData(Calculator c) {
    	java.sql.Connection conn = null;
    	try {
	    	conn = databaseConnection.createConnection();
	    	return new DBTableData(this.databaseConnection, DataCoreUtils.createSelectSQL(schema, tableName, DialectFactory.generateDialect(conn)));
    	} catch (Exception e) {
    		FRLogger.getLogger().error(e.getMessage(), e);
    	} finally {
    		DBUtils.closeConnection(conn);
    	}
    	return null;
    }

    public void readXML(XMLableReader reader) {
        super.readXML(reader);
        if (reader.isChildNode()) {
            String tmpName = reader.getTagName();
            // DBDictAttr, DBMapAttr and JDBCMapAttr all carry the same attributes, but writeXML
            // always writes DBDictAttr.
            boolean isDBattr = "DBDictAttr".equals(tmpName) || "DBMapAttr".equals(tmpName);
            if (isDBattr || "JDBCMapAttr".equals(tmpName)) {
                String tmpVal;
                // Table name and schema change only when their attributes are present, while a
                // missing ki or vi sets that column index to 0.
                if ((tmpVal = reader.getAttrAsString("tableName", null)) != null){
                    setTableName(tmpVal);
                }
                if ((tmpVal = reader.getAttrAsString("schemaName", null)) != null){
                    setSchema(tmpVal);
                }
                setKeyColumnIndex(reader.getAttrAsInt("ki", 0));
                setValueColumnIndex(reader.getAttrAsInt("vi", 0));
            } else if ("Connection".equals(tmpName) || "Database".equals(tmpName)) {
                // Unlike in DBTableData, no class attribute is checked before the connection is
                // read.
                Connection con = DataCoreXmlUtils.readXMLConnection(reader);
                setDatabaseConnection(con);
            } else if ("Condition".equals(tmpName)) {
            	Condition condition = DataCoreXmlUtils.readCondition(reader);
				setCondition(condition);
            }
        }
    }

    public void writeXML(XMLPrintWriter writer) {
        super.writeXML(writer);
        // Column names are written next to the indices, though readXML here reads back only ki and
        // vi.
        writer.startTAG("DBDictAttr")
                .attr("tableName", getTableName())
                .attr("schemaName", getSchema())
                .attr("ki", getKeyColumnIndex()).attr("vi", getValueColumnIndex())
                .attr("kiName", getKeyColumnName()).attr("viName", getValueColumnName()).end();
        if (getDatabaseConnection() != null) {
            DataCoreXmlUtils.writeXMLConnection(writer, getDatabaseConnection());
        }
        if (condition != null) {
            DataCoreXmlUtils.writeXMLCondition(writer, condition);
        }
    }

    public Object clone() throws CloneNotSupportedException {
        // The connection and condition are cloned, so the copy gets its own objects for them.
        // Table name and schema are immutable strings and stay shared.
        DatabaseDictionary cloned = (DatabaseDictionary) super.clone();
        if (this.databaseConnection != null) {
            cloned.databaseConnection = (Connection) getDatabaseConnection().clone();
        }
        if (this.condition != null) {
            cloned.condition = (Condition) this.condition.clone();
        }
        return cloned;
    }

    /**
     * Editor classes are not compared; only superclass state, connection, table name and schema
     * decide equality.
     */
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof DatabaseDictionary)) {
            return false;
        }
        return super.equals(obj) &&
        ComparatorUtils.equals(this.databaseConnection, ((DatabaseDictionary) obj).databaseConnection) &&
        ComparatorUtils.equals(this.tableName, ((DatabaseDictionary) obj).tableName) &&
        ComparatorUtils.equals(this.schema, ((DatabaseDictionary)obj).schema);
    }

	public String toString() {
		return "DBDictionary" + databaseConnection + "[TableName:" + getTableName() + "]";
	}

    /**
     * The connection must be a NameDatabaseConnection, since only its name is written; any other
     * type fails the cast with a ClassCastException.
     */
    public JSONObject createJSON() throws Exception {
        JSONObject jo = new JSONObject();
        jo.put("keyIndex", this.getKeyColumnIndex()).
                put("valueIndex", this.getValueColumnIndex()).
                put("keyName", getKeyColumnName()).
                put("valueName", getValueColumnName()) ;


        Connection DatabaseConnection = this.getDatabaseConnection();
        String name = ((NameDatabaseConnection)DatabaseConnection).getName();
        jo.put("databaseName", name);

        jo.put("tableName", this.tableName);
        jo.put("schema", this.schema);

        return jo;
    }

    /**
     * Only keys that are present are applied. A databaseName always becomes a
     * NameDatabaseConnection, so output from createJSON reads back, and each connection, table or
     * schema setter also calls reset().
     */
    public void parseJSON(JSONObject jo) throws Exception {
        if(jo.has("keyIndex")) {
            this.setKeyColumnIndex(jo.getInt("keyIndex"));
        }
        if(jo.has("valueIndex")) {
            this.setValueColumnIndex(jo.getInt("valueIndex"));
        }
        if(jo.has("databaseName")) {
            this.setDatabaseConnection(new NameDatabaseConnection(jo.getString("databaseName")));
        }
        if(jo.has("tableName")) {
            this.setTableName(jo.getString("tableName"));
        }
        if(jo.has("schema")) {
            this.setSchema(jo.getString("schema"));
        }
    }
}
