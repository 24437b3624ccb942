/*
 * Defines seven attribute keys for write cells, numbered 0 to 6 by creation order in a list of
 * their own, as the targets of lightClone4Write.
 */
package com.fr.report.cell.cellattr.core.attribute;

import java.util.ArrayList;
import java.util.List;

/**
 * 填报单元格属性
 */
public class WriteCellElementAttribute extends CellElementAttribute {

    /**
     * 所有属性componentattribute类型
     */
    private static List attributes = new ArrayList();

    private WriteCellElementAttribute(String name) {
        super(name);
        // Indices follow the order of the constants below: PAGE 0, CELLGUIATTR 1, PRESENT 2,
        // HIGHLIGHTGROUP 3, WIDGET 4, NAMEHYPERLINKGROUP 5, CELLINSERTPOLICYATTR 6. So the
        // template value at slot 7 lands in write slot 6.
        this.idx = attributes.size();
        attributes.add(this);
    }

    protected List getAttributes() {
        return attributes;
    }

    public static final CellElementAttribute PAGE = new WriteCellElementAttribute("page");
    public static final CellElementAttribute CELLGUIATTR = new WriteCellElementAttribute("cellGUIAttr");
    public static final CellElementAttribute PRESENT = new WriteCellElementAttribute("present");
    /** 填报高亮组属性 */
    public static final CellElementAttribute HIGHLIGHTGROUP = new WriteCellElementAttribute("highlightGroup");
    public static final CellElementAttribute WIDGET = new WriteCellElementAttribute("widget");
    public static final CellElementAttribute NAMEHYPERLINKGROUP = new WriteCellElementAttribute("nameHyperlinkGroup");
    public static final CellElementAttribute CELLINSERTPOLICYATTR = new WriteCellElementAttribute("cellInsertPolicyAttr");


}
