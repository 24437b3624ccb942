/*
 * One column of a transfer: the target column name, whether it acts as a key, and the value bound
 * to it, stored as a SAPCC element. readXML takes the name and key flag from attributes and the
 * value from a child element, writeXML writes them back the same way through GeneralXMLTools, and
 * equals compares all three fields.
 */
package com.fr.data.impl.sap;

import com.fr.general.ComparatorUtils;
import com.fr.general.xml.GeneralXMLTools;
import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLable;
import com.fr.stable.xml.XMLableReader;

/**
 *
 * 导出数据库中得每列信息
 *
 */
public class SAPTransferColumnConfig implements XMLable{

	/**
	 * XMLTAG
	 */
	public static final String XML_TAG = "SAPCC";
    
    /**
     * 主键
     */
    private boolean isKey;
    
    /**
     * 值
     */
    private Object value;
    
    /**
     * 列名
     */
    private String columnName;

    
    public SAPTransferColumnConfig() {
        
    }
    
    public SAPTransferColumnConfig(boolean isKey, Object value, String columnName) {
        this.isKey = isKey;
        this.value = value;
        this.columnName = columnName;
    }
    
    public boolean isKey() {
        return isKey;
    }

    public void setKey(boolean isKey) {
        this.isKey = isKey;
    }
    

    public Object getValue() {
        return value;
    }

    public void setValue(Object value) {
        this.value = value;
    }

    public String getColumnName() {
        return columnName;
    }

    public void setColumnName(String columnName) {
        this.columnName = columnName;
    }
    
    public void readXML(XMLableReader reader) {
        String tmpVal = null;
        if(reader.isAttr()){
            // A missing name attribute keeps the current name, while a missing isKey resets the
            // flag to false.
            if ((tmpVal = reader.getAttrAsString("name", null)) != null) {
	    		columnName = tmpVal;
	    	}
            isKey = reader.getAttrAsBoolean("isKey", false);
        }
        if(reader.isChildNode()){
            String tmpName = reader.getTagName();
            Object value;
            // Only a child tagged O is decoded as an object; any other child tag sets the value to
            // an empty string.
            if ("O".equals(tmpName)) {
                value = GeneralXMLTools.readObject(reader);
            }else {
                value = "";
            }
            setValue(value);
        }
    }
    
    public void writeXML(XMLPrintWriter writer) {
    	writer.startTAG(XML_TAG)
    		.attr("name", columnName)
    		.attr("isKey", isKey);
        GeneralXMLTools.writeObject(writer, value);
        writer.end();
    }
    
    @Override
    public boolean equals(Object obj) {
        return (obj instanceof SAPTransferColumnConfig)
                && ((SAPTransferColumnConfig)obj).isKey == isKey
                && ComparatorUtils.equals(((SAPTransferColumnConfig)obj).columnName, columnName) 
                && ComparatorUtils.equals(((SAPTransferColumnConfig)obj).value, value);
    }
    
    @Override
    public Object clone() throws CloneNotSupportedException {
	    // Shallow copy: the clone shares the same value object with the original.
	    SAPTransferColumnConfig newColumnConfig = (SAPTransferColumnConfig)super.clone();
	    return newColumnConfig;
    }
}
