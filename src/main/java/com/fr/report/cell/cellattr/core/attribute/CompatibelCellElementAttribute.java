/*
 * Holds two attribute keys, numbered 0 and 1 in their own list, and turns an index read from XML
 * back into one of them.
 */
package com.fr.report.cell.cellattr.core.attribute;

import com.fr.stable.xml.XMLableReader;

import java.util.ArrayList;
import java.util.List;

/**
 * 存放兼容用的分析属性
 *
 */
public class CompatibelCellElementAttribute extends CellElementAttribute {
	
	public static final String XML_TAG = "CEA";

	/**
	 * 所有属性componentattribute类型
	 */
	private static List attributes = new ArrayList();

	private CompatibelCellElementAttribute(String name) {
		super(name);
		this.idx = attributes.size();
		attributes.add(this);
	}

	protected List getAttributes() {
		return attributes;
	}

	public static final CellElementAttribute ANALY_FILTERED = new CompatibelCellElementAttribute("filtered");

	public static final CellElementAttribute ANALY_SELF_FILTERED = new CompatibelCellElementAttribute("selffiltered");
	
	public static CellElementAttribute readXMLToAttr(XMLableReader xmlReader) {
		// A missing "index" attribute yields -1 and so null. 0 gives ANALY_FILTERED, 1 gives
		// ANALY_SELF_FILTERED, and any larger value makes List.get throw
		// IndexOutOfBoundsException.
		int idx = xmlReader.getAttrAsInt("index", -1);
		if (idx >= 0) {
			return (CellElementAttribute)attributes.get(idx);
		}
		
		return null;
	}
}
