/*
 * Base for the ad hoc table data kinds. It holds a description and an optional Semantic, which
 * subclasses hand to ADHOCDataModel to rename columns. Subclasses supply getType, which also forms
 * the icon CSS class, and call these XML and JSON methods through super before handling their own
 * fields. XML uses Description and Semantic child tags and JSON uses description and semantic
 * keys. equals compares both fields, and clone gives the copy its own Semantic.
 */
package com.fr.data.impl;

import com.fr.data.AbstractParameterTableData;
import com.fr.data.Semantic;
import com.fr.general.ComparatorUtils;
import org.json.JSONObject;
import com.fr.json.JSONTransform;
import com.fr.stable.StringUtils;
import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLableReader;

/**
 * 即席查询的父类
 */
abstract public class ADHOCTableData extends AbstractParameterTableData implements JSONTransform {

	// 即席查询类型, 也用于拼出对应图标的css类名称
	abstract public int getType();
	
	public String getIconClass() {
		return "adhoc_design_list_icon_" + this.getType();
	}

	private Semantic semantic = null;
	private String description = null;
	
	public ADHOCTableData() {

	}

	public ADHOCTableData(String description, Semantic semantic) {
		this.description = description;
		setSemantic(semantic);
	}

	public String getDescription() {
		return this.description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public Semantic getSemantic() {
		return this.semantic;
	}

	public void setSemantic(Semantic semantic) {
		this.semantic = semantic;
	}

	public void readXML(XMLableReader reader) {
		// Handles at most one tag per call. A Semantic tag replaces the current semantic with a
		// new object that readXMLObject fills.
		if (reader.isChildNode()) {
			String tmpName = reader.getTagName();
			if ("Description".equals(tmpName)) {
				setDescription(reader.getElementValue());
			} else if ("Semantic".equals(tmpName)) {
				this.semantic = new Semantic();
				reader.readXMLObject(this.semantic);
			}
		}
	}

	public void writeXML(XMLPrintWriter writer) {
		// A null or empty description and a null semantic are left out of the output.
		if(StringUtils.isNotEmpty(description)) {
			writer.startTAG("Description").textNode(this.description).end();
		}
		if (this.semantic != null) {
			writer.startTAG("Semantic");
			this.semantic.writeXML(writer);
			writer.end();
		}
	}

	public void parseJSON(JSONObject jo) throws Exception{
		// Unlike the XML reader, a missing key resets that field to null, so parsing an object
		// without semantic clears any existing semantic.
		if (jo.has("description")) {
			setDescription(jo.getString("description"));
		} else {
			setDescription(null);
		}
		if (jo.has("semantic")) {
			Semantic st = new Semantic();
			st.parseJSON(jo.getJSONObject("semantic"));
			setSemantic(st);
		} else {
			setSemantic(null);
		}
	}

	public JSONObject createJSON() throws Exception{
		JSONObject jo = new JSONObject();

		if(StringUtils.isNotEmpty(description)) {
			jo.put("description", getDescription());
		}

		if (this.semantic != null) {
			jo.put("semantic", this.semantic.createJSON());
		}

		return jo;
	}

	public boolean equals(Object obj) {
		return obj instanceof ADHOCTableData
				&& ComparatorUtils.equals(this.description, ((ADHOCTableData) obj).description)
				&& ComparatorUtils.equals(this.semantic, ((ADHOCTableData) obj).semantic);
	}
	
	public Object clone () throws CloneNotSupportedException{
		ADHOCTableData cloned = (ADHOCTableData)super.clone();
		cloned.setDescription(description);
		// The semantic is replaced by its own clone so the copy does not hold the same Semantic
		// object; a null semantic is left as super.clone produced it.
		if (getSemantic() != null){
			cloned.setSemantic((Semantic)getSemantic().clone());
		}
		
		return cloned;
	}

}
