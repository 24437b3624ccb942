/*
 * Abstract node linking one template cell's box to related boxes (up and left lead, left and up
 * parent, and sons) through fields that subclasses fill in. The links start null.
 */
package com.fr.report.core.box;

import com.fr.stable.xml.XMLReadable;
import com.fr.stable.xml.XMLableReader;

/**
 * 同一个模板格的所有位置元素(BoxElement)的集合, 以及它和其它格子的集合之间的关系:
 * 上/左的引导集合, 上/左父格的集合, 子格的集合.
 */
public abstract class BoxElementBox implements XMLReadable {

    protected BoxElementBox upLeadBEB;
    protected BoxElementBox leftLeadBEB;
    protected BoxElementBox leftParBEB;
    protected BoxElementBox upParBEB;
    protected BoxElementBox[] sonBEBs;

    /**
     * 模板格的列
     */
    public abstract int getColumnIndex();

    /**
     * 模板格的行
     */
    public abstract int getRowIndex();

    /**
     * 扩展方向: 0纵向, 1横向, 2不扩展
     */
    protected abstract int getExpandDirection();

    /**
     * 所有的位置元素
     */
    public abstract BoxElement[] getSonBoxElement();

    public BoxElementBox getUpLeadBEB() {
        return this.upLeadBEB;
    }

    public BoxElementBox getLeftLeadBEB() {
        return this.leftLeadBEB;
    }

    public BoxElementBox getLeftParBEB() {
        return this.leftParBEB;
    }

    public BoxElementBox getUpParBEB() {
        return this.upParBEB;
    }

    /**
     * Returns the field itself, not a copy, so a caller that changes the array changes this box's
     * sons too.
     */
    public BoxElementBox[] getSonBEBs() {
        return this.sonBEBs;
    }

    /**
     * 默认什么都不读, 需要从XML恢复的子类覆盖.
     */
    public void readXML(XMLableReader reader) {
    }
}
