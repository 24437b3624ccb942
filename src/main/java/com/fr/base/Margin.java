/*
 * Value object for the four page margins, each a UNIT of any length unit; equality and the hash
 * code are computed by value over all four sides, and sides may be null.
 */
package com.fr.base;

import com.fr.general.ComparatorUtils;
import com.fr.stable.unit.INCH;
import com.fr.stable.unit.UNIT;

import java.io.Serializable;

/**
 * 纸张的页边距(上, 左, 下, 右)
 */
public class Margin implements Cloneable, Serializable {

    private static final long serialVersionUID = -2519237683563217361L;

    private UNIT top;
    private UNIT left;
    private UNIT bottom;
    private UNIT right;

    /**
     * 默认边距: 上下0.27英寸, 左右0.75英寸
     */
    public Margin() {
        // The sides are passed in the order top, left, bottom, right, matching the four-argument
        // constructor.
        this(new INCH(0.27), new INCH(0.75), new INCH(0.27), new INCH(0.75));
    }

    public Margin(UNIT top, UNIT left, UNIT bottom, UNIT right) {
        this.top = top;
        this.left = left;
        this.bottom = bottom;
        this.right = right;
    }

    public UNIT getTop() {
        return top;
    }

    public void setTop(UNIT top) {
        this.top = top;
    }

    public UNIT getLeft() {
        return left;
    }

    public void setLeft(UNIT left) {
        this.left = left;
    }

    public UNIT getBottom() {
        return bottom;
    }

    public void setBottom(UNIT bottom) {
        this.bottom = bottom;
    }

    public UNIT getRight() {
        return right;
    }

    public void setRight(UNIT right) {
        this.right = right;
    }

    public Object clone() throws CloneNotSupportedException {
        // Shallow copy: the clone shares the same UNIT objects, and its setters replace a side
        // without touching the original.
        return super.clone();
    }

    public boolean equals(Object obj) {
        if (!(obj instanceof Margin)) {
            return false;
        }
        Margin m = (Margin) obj;
        // Two margins are equal only when all four sides match pairwise.
        return ComparatorUtils.equals(top, m.top) && ComparatorUtils.equals(left, m.left)
                && ComparatorUtils.equals(bottom, m.bottom) && ComparatorUtils.equals(right, m.right);
    }

    public int hashCode() {
        // Null sides hash as 0 and the sides combine with factor 31, so equal margins whose UNIT
        // values hash equally get equal codes.
        int h = top == null ? 0 : top.hashCode();
        h = h * 31 + (left == null ? 0 : left.hashCode());
        h = h * 31 + (bottom == null ? 0 : bottom.hashCode());
        return h * 31 + (right == null ? 0 : right.hashCode());
    }

    public String toString() {
        return "Margin[top=" + top + ",left=" + left + ",bottom=" + bottom + ",right=" + right + "]";
    }
}
