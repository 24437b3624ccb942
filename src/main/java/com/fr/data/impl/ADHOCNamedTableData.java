/*
 * Ad hoc table data that points by name to a table data already defined in the DatasourceManager
 * singleton. createDataModel looks the name up, builds that table data's model with the given
 * Calculator and wraps it in an ADHOCDataModel so the inherited semantic renames columns. The name
 * is saved along with the superclass fields: in XML as DBTableDataName, and in JSON as
 * dbTableDataName plus type 0. equals and clone add the name to the superclass's description and
 * semantic handling.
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
 * 即席查询-别名方式
 */
public class ADHOCNamedTableData extends ADHOCTableData {

	/**
	 * Returned by getType and written as the JSON type; through the inherited getIconClass it
	 * gives adhoc_design_list_icon_0.
	 */
	public static int TYPE = 0;

	@Override
    public int getType() {
		return TYPE;
	}

	private String dbTableDataName = null;

	public ADHOCNamedTableData() {

	}

	public ADHOCNamedTableData(String dbTableDataName, String description, Semantic semantic) {
		this.dbTableDataName = dbTableDataName;
		setDescription(description);
		setSemantic(semantic);
	}

	public DataModel createDataModel(Calculator calculator) {
		DatasourceManager dm = DatasourceManager.getInstance();

		// A null or empty name, or a name the manager returns no table data for, yields
		// DataModel.EMPTY_DATAMODEL rather than a wrapper.
		if (StringUtils.isNotEmpty(this.dbTableDataName)) {
			TableData dt = dm.getTableData(this.dbTableDataName);
			if (dt != null) {
				return new ADHOCDataModel(dt.createDataModel(calculator), getSemantic());
			}
		}

		return DataModel.EMPTY_DATAMODEL;
	}

	public String getDbTableDataName() {
		return this.dbTableDataName;
	}

	public void setDbTableDataName(String dbTableDataName) {
		this.dbTableDataName = dbTableDataName;
	}

	public void readXML(XMLableReader reader) {
		super.readXML(reader);
		// Runs once per child element after the superclass has checked for Description and
		// Semantic; only DBTableDataName is taken here, and other tags are ignored.
		if (reader.isChildNode()) {
			String tmpName = reader.getTagName();
			if ("DBTableDataName".equals(tmpName)) {
				setDbTableDataName(reader.getElementValue());
			}
		}
	}

	public void writeXML(XMLPrintWriter writer) {
		super.writeXML(writer);
		if(StringUtils.isNotEmpty(dbTableDataName)) {
			writer.startTAG("DBTableDataName").textNode(this.dbTableDataName).end();
		}
	}

	public void parseJSON(JSONObject jo) throws Exception{
		super.parseJSON(jo);
		// A missing key keeps the current name, whereas the superclass resets description and
		// semantic to null when their keys are absent.
		if (jo.has("dbTableDataName")) {
			setDbTableDataName(jo.getString("dbTableDataName"));
		}
	}

	public JSONObject createJSON() throws Exception{
		JSONObject jo = super.createJSON();
		jo.put("type", TYPE);
		if(StringUtils.isNotEmpty(dbTableDataName)) {
			jo.put("dbTableDataName", getDbTableDataName());
		}

		return jo;
	}

	public boolean equals(Object obj) {
		return obj instanceof ADHOCNamedTableData
				&& ComparatorUtils.equals(this.getDescription(), ((ADHOCNamedTableData)obj).getDescription())
				&& ComparatorUtils.equals(this.dbTableDataName, ((ADHOCNamedTableData)obj).dbTableDataName)
				&& ComparatorUtils.equals(this.getSemantic(), ((ADHOCNamedTableData)obj).getSemantic());
	}
	
	public Object clone () throws CloneNotSupportedException{
		// super.clone already copies the description and a cloned semantic, so only the name
		// string is left to set.
		ADHOCNamedTableData cloned =  (ADHOCNamedTableData)super.clone();
		cloned.setDbTableDataName(dbTableDataName);
		return cloned;
	}
}
