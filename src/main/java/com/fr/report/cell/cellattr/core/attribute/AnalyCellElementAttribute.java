/*
 * Defines the six attribute keys of this family, numbering each by its creation order in a list
 * owned by this class. PAGE gets 0 and NAMEHYPERLINKGROUP gets 5, independent of the other key
 * families.
 */
package com.fr.report.cell.cellattr.core.attribute;

import java.util.ArrayList;
import java.util.List;

/**
 * 分析报表单元格属性
 */
public class AnalyCellElementAttribute extends CellElementAttribute {

	/**
	 * 所有属性componentattribute类型
	 */
	private static List attributes = new ArrayList();

	private AnalyCellElementAttribute(String name) {
		super(name);
		// Reading the list size before adding gives each new key the next free index. The list
		// declaration comes before the constants that call this constructor, so it already exists
		// when they run.
		this.idx = attributes.size();
		attributes.add(this);
	}

	protected List getAttributes() {
		return attributes;
	}

	public static final CellElementAttribute PAGE = new AnalyCellElementAttribute("page");
	public static final CellElementAttribute CELLGUIATTR = new AnalyCellElementAttribute("cellGUIAttr");
	public static final CellElementAttribute PRESENT = new AnalyCellElementAttribute("present");
	public static final CellElementAttribute HIGHLIGHTGROUP = new AnalyCellElementAttribute("highlightGroup");
	public static final CellElementAttribute WIDGET = new AnalyCellElementAttribute("widget");
	public static final CellElementAttribute NAMEHYPERLINKGROUP = new AnalyCellElementAttribute("nameHyperlinkGroup");

}
