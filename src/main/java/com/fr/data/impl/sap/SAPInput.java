/*
 * Holds one input parameter of an SAP function module as six string fields and round-trips them
 * through XML as a single SAPInput element. Setters return this so calls can be chained, as clone
 * does. readXML fills the fields from the element's attributes and writeXML writes them back under
 * the same attribute names, so the names in both methods must stay in step.
 */
package com.fr.data.impl.sap;

import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLable;
import com.fr.stable.xml.XMLableReader;

/**
 * 
 * SAP函数模块的输入参数
 *
 */
public class SAPInput implements XMLable {
	
	/**
	 * 序号
	 */
	private String no;
	
	/**
	 * 参数名称
	 */
	private String paraName;
	
	/**
	 * 输入参数类型
	 */
	private String type;
	
	/**
	 * 返回值名称
	 */
	private String returnName;
	
	/**
	 * 数据类型
	 */
	private String dataType;
	
	/**
	 * 对应分量
	 */
	private String corresPara;
	
	public String getNo() {
		return no;
	}
	
	public SAPInput setNo(String no) {
		this.no = no;
		return this;
	}
	
	public String getParaName() {
		return paraName;
	}
	
	public SAPInput setParaName(String paraName) {
		this.paraName = paraName;
		return this;
	}
	
	public String getType() {
		return type;
	}
	
	public SAPInput setType(String type) {
		this.type = type;
		return this;
	}

	public String getReturnName() {
		return returnName;
	}
	
	public SAPInput setReturnName(String returnName) {
		this.returnName = returnName;
		return this;
	}

	public String getDataType() {
		return dataType;
	}
	
	public SAPInput setDataType(String dataType) {
		this.dataType = dataType;
		return this;
	}

	public String getCorresPara() {
		return corresPara;
	}

	public SAPInput setCorresPara(String corresPara) {
		this.corresPara = corresPara;
		return this;
	}
	
	@Override
	public Object clone() throws CloneNotSupportedException {
	    // super.clone already copies all six references, so the chained setters that follow
	    // reassign the same values; because every field is an immutable String, the copy can later
	    // change a field without touching the original.
	    SAPInput cloned = (SAPInput) super.clone();
	    // 字符串为不可变类型, 所以浅克隆后, 值是会在克隆到新对象该属性的引用变更时 对原来的对象的属性没有影响.
	    cloned.setNo(this.no).setParaName(this.paraName).setType(this.type)
	    		.setReturnName(this.returnName).setDataType(this.dataType).setCorresPara(this.corresPara);
	    return cloned;
    }
	
	
	@Override
	public void readXML(XMLableReader reader) {
        // Only a child element named SAPInput is read; any other tag leaves the object unchanged.
        if (reader.isChildNode()) {
        	String tagName = reader.getTagName();
        	if (tagName.equals("SAPInput")) {
        		String tmpVal;
        		// An attribute missing from the element comes back as null and leaves the current
        		// field as it was, so reading into a filled object only overwrites the attributes
        		// present in the XML.
        		if ((tmpVal = reader.getAttrAsString("no", null)) != null) {
		    		setNo(tmpVal);
		    	}
		    	
        		if ((tmpVal = reader.getAttrAsString("paraName", null)) != null) {
		    		setParaName(tmpVal);
		    	}
        		
        		if ((tmpVal = reader.getAttrAsString("type", null)) != null) {
		    		setType(tmpVal);
		    	}
        		
        		if ((tmpVal = reader.getAttrAsString("returnName", null)) != null) {
		    		setReturnName(tmpVal);
		    	}
        		
        		if ((tmpVal = reader.getAttrAsString("dataType", null)) != null) {
		    		setDataType(tmpVal);
		    	}
        		
        		if ((tmpVal = reader.getAttrAsString("corresPara", null)) != null) {
		    		setCorresPara(tmpVal);
		    	}
        	}
        }
	}

	@Override
	public void writeXML(XMLPrintWriter writer) {
		// Attributes are written in the same order and under the same names that readXML looks up.
		writer.startTAG("SAPInput");
		writer.attr("no", no);
		writer.attr("paraName", paraName);
		writer.attr("type", type);
		writer.attr("returnName", returnName);
		writer.attr("dataType", dataType);
		writer.attr("corresPara", corresPara);
		writer.end();
	}
}
