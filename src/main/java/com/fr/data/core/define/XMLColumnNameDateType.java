/*
 * Column name-and-type entry that also carries a date format, read from and written to XML as a
 * Format element next to its superclass's Name and Type elements. The type is fixed to 2 when the
 * object is constructed.
 */
package com.fr.data.core.define;

import com.fr.general.ComparatorUtils;
import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLableReader;

/**
 * 日期类型的ColumnName定义
 */
public class XMLColumnNameDateType extends XMLColumnNameType {
    private String format = null;//日期格式
    public XMLColumnNameDateType() {
        super();
        // setType is overridden to do nothing, but the superclass's readXML assigns the field
        // directly, so a Type element read from XML still replaces this value.
        this.type=2;
    }
    // 类型固定, 忽略设置
    public void setType(int type){
    }
    public String getFormat() {
        return format;
    }
    public void setFormat(String format) {
        this.format = format;
    }
    /**
     * 从XML中读取
     * @param reader XML读取器
     */
    public void readXML(XMLableReader reader) {
        super.readXML(reader);
        if (reader.isChildNode()) {
            String tagName = reader.getTagName();
            String tmpVal = null;
            // Each call handles one child node: the superclass takes Name and Type, and this
            // method takes Format. A Format element without a value leaves the previous format in
            // place.
            if ("Format".equals(tagName) && (tmpVal = reader.getElementValue()) != null) {
                format = tmpVal;
            }
        }
    }
    /**
     * 向XML流中写
     * @param writer XML输出流
     */
    public void writeXML(XMLPrintWriter writer) {
        super.writeXML(writer);
        writer.startTAG("Format").textNode(getFormat()).end();
    }
    public boolean equals(Object other) {
        if (other instanceof XMLColumnNameDateType) {
            // Equal only to another date entry whose name, type and format all match.
            return super.equals(other) && ComparatorUtils.equals(this.format , ( (XMLColumnNameDateType) other).format);
        }
        return false;
    }
    public Object clone() throws CloneNotSupportedException{
    	// The clone is shallow and shares the format string, which is immutable.
    	XMLColumnNameDateType cloned=(XMLColumnNameDateType)super.clone();
    	return cloned;
    }
}
