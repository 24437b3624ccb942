/*
 * Describes a database table by an optional schema and a name, for use both as a SQL fragment and
 * as an XML element. SQL text comes from the given Dialect through table2SQL, so quoting and the
 * schema prefix are the dialect's job. Equality and hashing both use schema and name.
 */
package com.fr.data.core.db.dml;

import com.fr.data.core.db.dialect.Dialect;
import com.fr.general.ComparatorUtils;
import com.fr.stable.StringUtils;
import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLable;
import com.fr.stable.xml.XMLableReader;

public class Table implements Fragment, XMLable {

	public static final String XML_TAG = "Table";

	//表的元数据描述
	private String schema = null;
	private String name = null;

	public Table() {
	}

	public Table(String name) {
		this(null, name);
	}

	public Table(String schema, String name) {
		this.schema = schema;
		this.name = name;
	}

	/**
	 * 获得schema
	 * 
	 */
	public String getSchema() {
		return schema;
	}

	/**
	 * 获得表名
	 * 
	 */
	public String getName() {
		return name;
	}

	public String toNormalSQLString(Dialect dialect) {
		return dialect.table2SQL(this);
	}

	public String toStatementSQLString(Dialect dialect) {
		return this.toNormalSQLString(dialect);
	}

	public void readXML(XMLableReader reader) {
		String tmpVal = null;
		// Only attributes present in the XML overwrite the fields, so a missing attribute keeps
		// whatever value the constructor set.
		if ((tmpVal = reader.getAttrAsString("schema", null)) != null) {
			this.schema = tmpVal;
		}
		
		if ((tmpVal = reader.getAttrAsString("name", null)) != null) {
			this.name = tmpVal;
		}
	}

	public void writeXML(XMLPrintWriter writer) {
		writer.startTAG(XML_TAG);
		// Null fields are written as no attribute at all, which readXML then leaves unchanged when
		// reading back.
		if (this.getSchema() != null) {
			writer.attr("schema", this.getSchema());
		}

		if (this.getName() != null) {
			writer.attr("name", this.getName());
		}
		writer.end();
	}

	@Override
	public String toString() {
		// A blank name gives an empty string even when a schema is set; otherwise the result is
		// the name, or schema and name joined by a dot, such as "s.T".
		if (StringUtils.isBlank(name)) {
			return "";
		}

		StringBuffer sb = new StringBuffer();
		if (!StringUtils.isBlank(schema)) {
			sb.append(schema).append('.');
		}
		sb.append(name);

		return sb.toString();
	}

	@Override
	public boolean equals(Object obj) {
		if (!(obj instanceof Table)) {
			return false;
		}

		Table table = (Table) obj;
		if (ComparatorUtils.equals(this.schema, table.schema) &&
				ComparatorUtils.equals(this.name, table.name)) {
			return true;
		}

		return false;
	}

	@Override
	public int hashCode() {
		int result = 0;
		// Mixes schema and then name with factor 37; for schema null and name "T" the result is
		// 37*0 + 84 = 84.
		result = 37 * result + (this.schema == null ? 0 : this.schema.hashCode());
		result = 37 * result + (this.name == null ? 0 : this.name.hashCode());
		return result;
	}

	@Override
	public Object clone () throws CloneNotSupportedException {
		Object obj = super.clone();
		return obj;
	}
}
