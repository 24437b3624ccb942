/*
 * Defines three attribute keys numbered by creation order in a list of their own: PAGE 0,
 * CELLGUIATTR 1 and NAMEHYPERLINKGROUP 2, the slots that lightClone4Page fills.
 */
package com.fr.report.cell.cellattr.core.attribute;

import java.util.ArrayList;
import java.util.List;

/**
 * 分页单元格属性
 */
public class PageCellElementAttribute extends CellElementAttribute {

    /**
     * 所有属性componentattribute类型
     */
    private static List attributes = new ArrayList();

    private PageCellElementAttribute(String name) {
        super(name);
        // Taking the size before adding gives each new key the next free index.
        this.idx = attributes.size();
        attributes.add(this);
    }

    protected List getAttributes() {
        return attributes;
    }

    public static final CellElementAttribute PAGE = new PageCellElementAttribute("page");
    public static final CellElementAttribute CELLGUIATTR = new PageCellElementAttribute("cellGUIAttr");
    public static final CellElementAttribute NAMEHYPERLINKGROUP = new PageCellElementAttribute("nameHyperlinkGroup");

}
