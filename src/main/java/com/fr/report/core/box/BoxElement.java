/*
 * Abstract base for a position element inside a BoxElementBox: subclasses supply the owning box,
 * their index in it and their result boxes. Analysis and sort types default to 0.
 */
package com.fr.report.core.box;

import com.fr.report.core.cal.NE;
import com.fr.stable.xml.XMLReadable;
import com.fr.stable.xml.XMLableReader;

import java.util.Iterator;

/**
 * 扩展计算的位置元素: 一个模板格在一次扩展中得到的一组结果格.
 * 位置元素属于一个BoxElementBox(同一个模板格的所有位置元素).
 */
public abstract class BoxElement implements NE, Cloneable, XMLReadable {

    /**
     * 分析类型, 没有特别设置时为0
     */
    protected int analysisType = 0;

    /**
     * 排序类型, 没有特别设置时为0
     */
    protected int sortType = 0;

    /**
     * 所属的BoxElementBox
     */
    public abstract BoxElementBox getBEB();

    /**
     * 在所属BoxElementBox中的索引
     */
    public abstract int getBEIndex();

    /**
     * 结果格的迭代器
     */
    public abstract Iterator getResultBoxIterator();

    /**
     * 结果格的个数
     */
    public abstract int getResultBoxSize();

    public int getAnalysisType() {
        return this.analysisType;
    }

    public int getSortType() {
        return this.sortType;
    }

    /**
     * 默认什么都不读, 需要从XML恢复的子类覆盖.
     */
    public void readXML(XMLableReader reader) {
    }

    /**
     * This is Object.clone, a field-by-field copy, so a clone shares the referenced objects with
     * the original until a subclass replaces them.
     */
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }
}
