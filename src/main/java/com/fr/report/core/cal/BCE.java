/*
 * Result cell made by expansion from a BE. On creation it takes position, spans, value formula,
 * style, GUI and page attributes from the BE's template cell, and a copy of its hyperlink group.
 * Present and highlight group are looked up lazily: values set on this cell win, otherwise the
 * template's are used. The BE link, the formula and the left son list are transient, so Java
 * serialization drops them.
 */
package com.fr.report.core.cal;

import com.fr.base.BaseUtils;
import com.fr.base.present.Present;
import com.fr.js.NameJavaScriptGroup;
import com.fr.report.cell.DefaultPageCellElement;
import com.fr.report.cell.DynamicAttrElem;
import com.fr.report.cell.TemplateCellElement;
import com.fr.report.cell.cellattr.highlight.HighlightGroup;
import com.fr.stable.ColumnRow;

import java.util.ArrayList;
import java.util.List;

/**
 * 扩展计算得到的结果格: 来自一个BE, 值是计算结果, 位置和样式一开始取自BE的模板格.
 */
public class BCE extends DefaultPageCellElement implements BoxCE, DynamicAttrElem {

    /**
     * Transient, so after deserialization this is null and the methods fall back to the cell's own
     * position or return null.
     */
    private transient BE be_from;

    private int result_index;

    /**
     * 模板格上的值(可能是公式), 重复计算时用
     */
    private transient Object boxValueFormula;

    private transient List leftSonBes;

    /**
     * 设在结果格上的形态和条件属性(条件属性改过的形态), 没设时用模板格的
     */
    private Present present;
    private HighlightGroup highlightGroup;

    /**
     * The template is used only when both be and its BEB are present. Without them the cell keeps
     * only the value, with default position and spans.
     */
    public BCE(Object value, BE be) {
        super();
        this.be_from = be;
        this.setValue(value);
        TemplateCellElement tpl = (be == null || be.getBEB() == null) ? null : be.get_ce_from();
        if (tpl != null) {
            this.column = tpl.getColumn();
            this.row = tpl.getRow();
            this.columnSpan = tpl.getColumnSpan();
            this.rowSpan = tpl.getRowSpan();
            this.boxValueFormula = tpl.getValue();
            this.setStyle(tpl.getStyle());
            this.setCellGUIAttr(tpl.getCellGUIAttr());
            this.setCellPageAttr(tpl.getCellPageAttr());
            // The hyperlink group is cloned so that changes made for this cell do not reach the
            // template. A clone failure becomes an IllegalStateException, so construction fails
            // instead of sharing the template's group.
            try {
                // a copy of its own: the links' parameters are computed on it for this cell (SEAssist)
                this.setNameHyperlinkGroup((NameJavaScriptGroup) BaseUtils.cloneObject(tpl.getNameHyperlinkGroup()));
            } catch (CloneNotSupportedException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    public void mark_result_index(int index) {
        this.result_index = index;
    }

    public int get_result_index() {
        return this.result_index;
    }

    public BE getBeFrom() {
        return this.be_from;
    }

    public void setBeFrom(BE be) {
        this.be_from = be;
    }

    public Object getBoxValueFormula() {
        return this.boxValueFormula;
    }

    /**
     * 普通的结果格不写入.
     */
    public boolean isWrite() {
        return false;
    }

    public void addLeftSonBe(BE be) {
        if (this.leftSonBes == null) {
            this.leftSonBes = new ArrayList();
        }
        this.leftSonBes.add(be);
    }

    public List getLeftSonBes() {
        return this.leftSonBes;
    }

    public void setLeftSonBe(List leftSonBes) {
        this.leftSonBes = leftSonBes;
    }

    /**
     * 条件属性设的形态, 否则模板格的形态, 没有模板格时为null.
     */
    public Present getPresent() {
        // When this cell has no present of its own and the BE or its BEB is missing, this returns
        // the null field.
        if (this.present != null || this.be_from == null || this.be_from.getBEB() == null) {
            return this.present;
        }
        return this.be_from.get_ce_from().getPresent();
    }

    public void setPresent(Present present) {
        this.present = present;
    }

    /**
     * 设的条件属性, 否则模板格的条件属性.
     */
    public HighlightGroup getHighlightGroup() {
        if (this.highlightGroup != null || this.be_from == null || this.be_from.getBEB() == null) {
            return this.highlightGroup;
        }
        return this.be_from.get_ce_from().getHighlightGroup();
    }

    public void setHighlightGroup(HighlightGroup highlightGroup) {
        this.highlightGroup = highlightGroup;
    }

    public PE getLeftPE() {
        return this.be_from == null ? null : this.be_from.getLeftPE();
    }

    public PE getUpPE() {
        return this.be_from == null ? null : this.be_from.getUpPE();
    }

    public ColumnRow getColumnRowFrom() {
        // Falls back to this cell's own column and row when it has no BE.
        return this.be_from == null ? ColumnRow.valueOf(this.getColumn(), this.getRow()) : this.be_from.getColumnRowFrom();
    }

    /**
     * 作为父格时, 自己就是唯一的结果.
     */
    public BoxCE[] getResultBoxCE() {
        return new BoxCE[]{this};
    }

    public Object clone() throws CloneNotSupportedException {
        BCE cloned = (BCE) super.clone();
        // The clone starts with no left son list, so addLeftSonBe on it creates a new list instead
        // of adding to the original's.
        cloned.leftSonBes = null;
        return cloned;
    }

    public String toString() {
        return "BCE:" + ColumnRow.valueOf(this.getColumn(), this.getRow()) + "=" + this.getValue();
    }
}
