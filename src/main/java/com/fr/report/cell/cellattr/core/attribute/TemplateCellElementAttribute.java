/*
 * Defines the eight attribute keys of template cells, each numbered by creation order in its own
 * list, from CELLEXPANDATTR at 0 to CELLINSERTPOLICYATTR at 7. The copy tables in
 * OptionalAttribute read template values at these indices, so reordering the constants changes
 * which slots the copies read from.
 */
package com.fr.report.cell.cellattr.core.attribute;

import java.util.ArrayList;
import java.util.List;

/**
 * 模板单元格属性
 */
public class TemplateCellElementAttribute extends CellElementAttribute {

    /**
     * 所有属性componentattribute类型
     */
    private static List attributes = new ArrayList();

    private TemplateCellElementAttribute(String name) {
        super(name);
        // The constants run this constructor in declaration order after the list has been created.
        // PAGE receives 1, CELLGUIATTR 2 and WIDGET 5.
        this.idx = attributes.size();
        attributes.add(this);
    }

    protected List getAttributes() {
        return attributes;
    }

    /**
     * 水平数竖直增加
     */
    public static final CellElementAttribute CELLEXPANDATTR = new TemplateCellElementAttribute("cellExpandAttr");

    /**页面设置*/
    public static final CellElementAttribute PAGE = new TemplateCellElementAttribute("page");

    /**界面编辑属性*/
    public static final CellElementAttribute CELLGUIATTR = new TemplateCellElementAttribute("cellGUIAttr");

    /**根据条件显示属性*/
    public static final CellElementAttribute PRESENT = new TemplateCellElementAttribute("present");

    /**高亮组属性*/
    public static final CellElementAttribute HIGHLIGHTGROUP = new TemplateCellElementAttribute("highlightGroup");

    /**服务器端组件设置属性*/
    public static final CellElementAttribute WIDGET = new TemplateCellElementAttribute("widget");

    /**命名超级链接属性*/
    public static final CellElementAttribute NAMEHYPERLINKGROUP = new TemplateCellElementAttribute("nameHyperlinkGroup");

    /**单元格插入策略属性*/
    public static final CellElementAttribute CELLINSERTPOLICYATTR = new TemplateCellElementAttribute("cellInsertPolicyAttr");
}
