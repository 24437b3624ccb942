/*
 * Defines four attribute keys numbered by creation order in a list of their own. lightClone4Form
 * stores template values into these slots.
 */
package com.fr.report.cell.cellattr.core.attribute;

import java.util.ArrayList;
import java.util.List;

/**
 * 表单单元格属性
 */
public class FormCellElementAttribute extends CellElementAttribute {

	/**
	 * 所有属性componentattribute类型
	 */
	private static List attributes = new ArrayList();

	private FormCellElementAttribute(String name) {
		super(name);
		this.idx = attributes.size();
		attributes.add(this);
	}

	protected List getAttributes() {
		return attributes;
	}

	/**
	 * The order of these lines fixes the indices: PAGE 0, CELLGUIATTR 1, WIDGET 2,
	 * NAMEHYPERLINKGROUP 3.
	 */
	public static final CellElementAttribute PAGE = new FormCellElementAttribute("page");
	public static final CellElementAttribute CELLGUIATTR = new FormCellElementAttribute("cellGUIAttr");
	public static final CellElementAttribute WIDGET = new FormCellElementAttribute("widget");
	public static final CellElementAttribute NAMEHYPERLINKGROUP = new FormCellElementAttribute("nameHyperlinkGroup");

}
