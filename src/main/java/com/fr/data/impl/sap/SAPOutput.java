/*
 * Holds one output column of an SAP function module as four strings, serialized as an element
 * named by XML_TAG. readXML and writeXML use the same attribute names, and toTableModelData
 * flattens the fields into one row for a table model.
 */
package com.fr.data.impl.sap;

import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLable;
import com.fr.stable.xml.XMLableReader;

/**
 * 
 * SAP函数模块的输出参数
 *
 */
public class SAPOutput implements XMLable {
	
	/**
	 * SAP输出参数信息
	 */
	public static final String XML_TAG = "SAPOutput";
	
	/**
	 * 序号
	 */
	private String no;
	
	/**
	 * 列明名
	 */
	private String colName;
	
	/**
	 * 输出参数类型
	 */
	private String type;
	
	/**
	 * 数据类型
	 */
	private String dataType;
	
	public String getNo() {
		return no;
	}
	
	public SAPOutput setNo(String no) {
		this.no = no;
		return this;
	}

	public String getColName() {
		return colName;
	}
	
	public SAPOutput setColName(String colName) {
		this.colName = colName;
		return this;
	}

	public String getType() {
		return type;
	}

	public SAPOutput setType(String type) {
		this.type = type;
		return this;
	}

	public String getDataType() {
		return dataType;
	}

	public SAPOutput setDataType(String dataType) {
		this.dataType = dataType;
		return this;
	}
	
	/**
	 * 转换成模板数据
	 * @return 数组，里面的元素为[no, colName, type, dataType]
	 */
	public String[] toTableModelData() {
		// Column order is fixed: index 0 is no, 1 colName, 2 type, 3 dataType; a null field stays
		// null in the row.
		return new String[] {no, colName, type, dataType};
	}
	
	@Override
	public Object clone() throws CloneNotSupportedException {
	    SAPOutput cloned = new SAPOutput();
	    // 字符串为不可变类型, 所以浅克隆后, 值是会在克隆到新对象该属性的引用变更时 对原来的对象的属性没有影响.
	    cloned.setNo(this.no).setColName(this.colName).setType(this.type).setDataType(this.dataType);
	    return super.clone();
	}
	
	@Override
	public void readXML(XMLableReader reader) {
        if (reader.isChildNode()) {
        	String tagName = reader.getTagName();
        	// Only the child element matching XML_TAG is read, and attributes that come back as
        	// null keep the current field values.
        	if (tagName.equals(SAPOutput.XML_TAG)) {
        		String tmpVal;
	    		if ((tmpVal = reader.getAttrAsString("no", null)) != null) {
		    		setNo(tmpVal);
		    	}
	    		
	    		if ((tmpVal = reader.getAttrAsString("colName", null)) != null) {
		    		setColName(tmpVal);
		    	}
	    		
	    		if ((tmpVal = reader.getAttrAsString("type", null)) != null) {
		    		setType(tmpVal);
		    	}
	    		
	    		if ((tmpVal = reader.getAttrAsString("dataType", null)) != null) {
		    		setDataType(tmpVal);
		    	}
        	}
        }
	}

	@Override
	public void writeXML(XMLPrintWriter writer) {
		// Writes all four attributes under the names readXML expects, so a written element reads
		// back into the same values.
		writer.startTAG(SAPOutput.XML_TAG);
		writer.attr("no", no);
		writer.attr("colName", colName);
		writer.attr("type", type);
		writer.attr("dataType", dataType);
		writer.end();
	}
}
