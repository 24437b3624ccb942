/*
 * Column name and integer type pair, read from and written to configuration XML as Name and Type
 * child elements. readXML is called once per child node and fills whichever field that tag names.
 * writeXML emits both elements, and equals compares both fields.
 */
package com.fr.data.core.define;

import com.fr.general.ComparatorUtils;
import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLable;
import com.fr.stable.xml.XMLableReader;

/**
 *数据表的列名,类型定义
 *用于定义在配置文件中
 */
public class XMLColumnNameType implements XMLable {

	//列的数据类型，如VARCHAR,NUMBER,DATE等
	protected int type = -1;
	//列名称
	private String name = null;

	public String getName() {
		return name;
	}

	public void setName(String columnName) {
		name = columnName;
	}

	/**
	 * The no-arg constructor leaves the name null and the type -1 until they are set or read from
	 * XML.
	 */
	public XMLColumnNameType() {
	}
	/**
	 * 构造函数
	 * @param columnName 列名称
	 * @param columnType 数据类型，比如varchar，number等
	 */
	public XMLColumnNameType(String columnName, int columnType) {
		name = columnName;
		type = columnType;
	}
	public int getType() {
		return type;
	}
	public void setType(int type) {
		this.type = type;
	}
	/**
	 * 从XML中读取
	 * @param reader XML读取器
	 */
	public void readXML(XMLableReader reader) {
		if (reader.isChildNode()) {
			String tagName = reader.getTagName();
			String tmpVal = null;
			if ("Name".equals(tagName)) {
				if ((tmpVal = reader.getElementValue()) != null) {
					// Names are trimmed on read, so " a " and "a" load as the same name.
					name = tmpVal.trim();
				}
			} else if ("Type".equals(tagName)
					&& (tmpVal = reader.getElementValue()) != null) {
				// Type text must be a decimal integer; otherwise Integer.parseInt throws
				// NumberFormatException out of readXML.
				type = Integer.parseInt(tmpVal);
			}
		}
	}

	/**
	 * 向XML流中写
	 * @param writer XML输出流
	 */
	public void writeXML(XMLPrintWriter writer) {
		writer.startTAG("Name").textNode(name).end();
		// The type is written through getType, so a subclass that overrides getType controls the
		// written value.
		writer.startTAG("Type").textNode(String.valueOf(getType())).end();
	}
	public boolean equals(Object other) {
		if (other instanceof XMLColumnNameType) {
			// Name comparison goes through ComparatorUtils, while type is compared as a plain int.
			return ComparatorUtils.equals(this.name , ( (XMLColumnNameType) other).name)
					&& this.type == ( (XMLColumnNameType) other).type;
		}
		return false;
	}
	
	public Object clone() throws CloneNotSupportedException{
		XMLColumnNameType cloned=(XMLColumnNameType)super.clone();
		return cloned;
	}
}
