/*
 * Ad hoc table data defined by a connection name and a SQL query. createDataModel resolves the
 * connection through the DatasourceManager singleton, runs the query through a new DBTableData and
 * wraps the result in an ADHOCDataModel so the inherited semantic renames columns. Both strings
 * are saved with the superclass fields: in XML as DBConnectionName and Query, and in JSON as
 * dbConnectionName and query plus type 1. equals compares both strings together with description
 * and semantic, and clone copies both strings onto the superclass clone.
 */
package com.fr.data.impl;

import com.fr.base.TableData;
import com.fr.data.Semantic;
import com.fr.file.DatasourceManager;
import com.fr.general.ComparatorUtils;
import com.fr.general.data.DataModel;
import org.json.JSONObject;
import com.fr.script.Calculator;
import com.fr.stable.StringUtils;
import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLableReader;

/**
 * 即席查询-sql方式
 */
public class ADHOCSQLTableData extends ADHOCTableData {

	/**
	 * Returned by getType and written as the JSON type; through getIconClass it gives
	 * adhoc_design_list_icon_1.
	 */
	public static int TYPE = 1;

	public int getType() {
		return TYPE;
	}

	private String dbConnectionName = null;

	private String query = null;

	public ADHOCSQLTableData() {
	}

	public ADHOCSQLTableData(String dbConnectionName, String query, String description, Semantic semantic) {
		this.dbConnectionName = dbConnectionName;
		this.query = query;
		setDescription(description);
		setSemantic(semantic);
	}

	public DataModel createDataModel(Calculator calculator) {
		DatasourceManager dm = DatasourceManager.getInstance();


		// Both the query and the connection name must be non-empty, or EMPTY_DATAMODEL is
		// returned. The name is not checked against known connections, so whatever getConnection
		// returns is passed on to DBTableData.
		if (StringUtils.isNotEmpty(this.query) && StringUtils.isNotEmpty(this.dbConnectionName)) {
			// A new DBTableData is built on each call from the current field values.
			TableData dt = new DBTableData(dm.getConnection(this.dbConnectionName), this.query);

			return new ADHOCDataModel(dt.createDataModel(calculator), getSemantic());
		}

		return DataModel.EMPTY_DATAMODEL;
	}

	public String getDbConnectionName() {
		return this.dbConnectionName;
	}

	public void setDbConnectionName(String dbConnectionName) {
		this.dbConnectionName = dbConnectionName;
	}

	public String getQuery() {
		return this.query;
	}

	public void setQuery(String query) {
		this.query = query;
	}

	public void readXML(XMLableReader reader) {
		super.readXML(reader);
		// Runs once per child element, after the superclass has looked for Description and
		// Semantic tags.
		if (reader.isChildNode()) {
			String tmpName = reader.getTagName();
			if ("DBConnectionName".equals(tmpName)) {
				setDbConnectionName(reader.getElementValue());
			} else if ("Query".equals(tmpName)) {
				setQuery(reader.getElementValue());
			}
		}
	}

	public void writeXML(XMLPrintWriter writer) {
		super.writeXML(writer);
		// Empty values are not written, so reading the XML into a fresh instance leaves that field
		// null.
		if(StringUtils.isNotEmpty(dbConnectionName)) {
			writer.startTAG("DBConnectionName").textNode(this.dbConnectionName).end();
		}
		if(StringUtils.isNotEmpty(query)) {
			writer.startTAG("Query").textNode(this.query).end();
		}
	}

	public void parseJSON(JSONObject jo) throws Exception{
		super.parseJSON(jo);
		// Absent keys keep the current values rather than clearing them.
		if (jo.has("dbConnectionName")) {
			setDbConnectionName(jo.getString("dbConnectionName"));
		}
		if (jo.has("query")) {
			setQuery(jo.getString("query"));
		}
	}

	public JSONObject createJSON() throws Exception{
		JSONObject jo = super.createJSON();
		jo.put("type", TYPE);
		if(StringUtils.isNotEmpty(dbConnectionName)) {
			jo.put("dbConnectionName", getDbConnectionName());
		}
		if(StringUtils.isNotEmpty(query)) {
			jo.put("query", getQuery());
		}

		return jo;
	}

	public boolean equals(Object obj) {
		return obj instanceof ADHOCSQLTableData
				&& ComparatorUtils.equals(this.dbConnectionName, ((ADHOCSQLTableData)obj).dbConnectionName)
				&& ComparatorUtils.equals(this.query, ((ADHOCSQLTableData)obj).query)
				&& ComparatorUtils.equals(this.getDescription(), ((ADHOCSQLTableData)obj).getDescription())
				&& ComparatorUtils.equals(this.getSemantic(), ((ADHOCSQLTableData)obj).getSemantic());
	}
	
	public Object clone () throws CloneNotSupportedException{
		// The semantic has already been deep-copied by the superclass clone; only the two strings
		// are set here.
		ADHOCSQLTableData cloned = (ADHOCSQLTableData)super.clone();
		cloned.setDbConnectionName(dbConnectionName);
		cloned.setQuery(query);
		return cloned;
	}
}
