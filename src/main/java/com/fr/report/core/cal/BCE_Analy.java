/*
 * Analysis version of BCE: it extends DefaultViewCellElement and keeps its BE as the view cell's
 * box element. Template attributes are copied when the cell is built, present and highlight group
 * included, unlike BCE's lazy lookup. Spans default to 1 when there is no template.
 */
package com.fr.report.core.cal;

import com.fr.js.NameJavaScriptGroup;
import com.fr.report.cell.DefaultViewCellElement;
import com.fr.report.cell.TemplateCellElement;
import com.fr.stable.ColumnRow;

import java.util.ArrayList;
import java.util.List;

/**
 * 分析方式扩展计算得到的结果格: 一个分析格子(DefaultViewCellElement), 它的位置元素就是它来自的BE;
 * 位置和样式一开始取自BE的模板格.
 */
public class BCE_Analy extends DefaultViewCellElement implements BoxCE {

    private int result_index;

    /**
     * 模板格上的值(可能是公式), 重复计算时用
     */
    private transient Object boxValueFormula;

    private transient List leftSonBes;

    public BCE_Analy(Object value, BE be) {
        super();
        this.setBE(be);
        this.setValue(value);
        // Spans are set to 1 first so that a cell with no template still covers one cell.
        this.setColumnSpan(1);
        this.setRowSpan(1);
        TemplateCellElement tpl = (be == null || be.getBEB() == null) ? null : be.get_ce_from();
        if (tpl != null) {
            this.setColumn(tpl.getColumn());
            this.setRow(tpl.getRow());
            this.setColumnSpan(tpl.getColumnSpan());
            this.setRowSpan(tpl.getRowSpan());
            this.boxValueFormula = tpl.getValue();
            this.setStyle(tpl.getStyle());
            this.setCellGUIAttr(tpl.getCellGUIAttr());
            this.setCellPageAttr(tpl.getCellPageAttr());
            // The template's group is set first and then replaced by a copy when there is one. If
            // cloning throws, the template's group stays shared with this cell.
            this.setNameHyperlinkGroup(tpl.getNameHyperlinkGroup());
            if (tpl.getNameHyperlinkGroup() != null) {
                try {
                    this.setNameHyperlinkGroup((NameJavaScriptGroup) tpl.getNameHyperlinkGroup().clone());
                } catch (Exception e) {
                    // 无法复制时沿用模板格的链接组
                }
            }
            // Present and highlight group are copied now, so later changes to the template's
            // values do not reach this cell.
            this.setPresent(tpl.getPresent());
            this.setHighlightGroup(tpl.getHighlightGroup());
        }
    }

    public void mark_result_index(int index) {
        this.result_index = index;
    }

    public int get_result_index() {
        return this.result_index;
    }

    public BE getBeFrom() {
        // The box element set through setBE is read back as a BE; every setter here only stores BE
        // values.
        return (BE) this.getBoxElement();
    }

    public void setBeFrom(BE be) {
        this.setBE(be);
    }

    public Object getBoxValueFormula() {
        return this.boxValueFormula;
    }

    /**
     * 分析的结果格不写入.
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
     * 没有位置元素时没有左右父格.
     */
    public NE getLeftNE() {
        // With no box element there are no parents, and this returns null instead of asking the
        // superclass.
        return this.getBoxElement() == null ? null : super.getLeftNE();
    }

    public NE getUpNE() {
        return this.getBoxElement() == null ? null : super.getUpNE();
    }

    public PE getLeftPE() {
        return this.getBeFrom() == null ? null : this.getBeFrom().getLeftPE();
    }

    public PE getUpPE() {
        return this.getBeFrom() == null ? null : this.getBeFrom().getUpPE();
    }

    public ColumnRow getColumnRowFrom() {
        return this.getBeFrom() == null ? ColumnRow.valueOf(this.getColumn(), this.getRow()) : this.getBeFrom().getColumnRowFrom();
    }

    /**
     * 作为父格时, 自己就是唯一的结果.
     */
    public BoxCE[] getResultBoxCE() {
        return new BoxCE[]{this};
    }

    public Object clone() throws CloneNotSupportedException {
        BCE_Analy cloned = (BCE_Analy) super.clone();
        // The clone starts with no left son list, so it builds its own list the first time one is
        // added.
        cloned.leftSonBes = null;
        return cloned;
    }

    public String toString() {
        return "BCE_Analy:" + ColumnRow.valueOf(this.getColumn(), this.getRow()) + "=" + this.getValue();
    }
}
