/*
 * Mutable rectangle whose public fields hold UNIT values. The geometric tests convert every field
 * to FU and work on longs, and intersection returns a rectangle built from FU instances.
 */
package com.fr.stable.unit;

import java.io.Serializable;

/**
 * 以长度单位表示的矩形, 左上角(x, y)和宽高
 */
public class UnitRectangle implements Serializable, Cloneable {

    private static final long serialVersionUID = 1L;

    public UNIT x;
    public UNIT y;
    public UNIT width;
    public UNIT height;

    public UnitRectangle() {
        // All four fields share the ZERO constant, giving a zero-size rectangle at the origin.
        this(UNIT.ZERO, UNIT.ZERO, UNIT.ZERO, UNIT.ZERO);
    }

    public UnitRectangle(UNIT x, UNIT y, UNIT width, UNIT height) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }

    public UnitRectangle(UnitRectangle rect) {
        // Copies the field references, not the UNIT objects.
        this(rect.x, rect.y, rect.width, rect.height);
    }

    public void setWidth(UNIT width) {
        this.width = width;
    }

    public void setHeight(UNIT height) {
        this.height = height;
    }

    /**
     * 两个矩形是否有面积不为0的公共部分
     * @param r 另一个矩形
     * @return 相交则返回true
     */
    public boolean intersects(UnitRectangle r) {
        long w = width.toFU();
        long h = height.toFU();
        long rw = r.width.toFU();
        long rh = r.height.toFU();
        // A rectangle with zero or negative width or height never intersects anything, even when
        // it lies inside the other.
        if (rw <= 0 || rh <= 0 || w <= 0 || h <= 0) {
            return false;
        }
        long tx = x.toFU();
        long ty = y.toFU();
        long rx = r.x.toFU();
        long ry = r.y.toFU();
        // Edges are exclusive: x 0 with width 10 and x 10 with width 5 only touch, because 10 < 10
        // is false.
        return rx < tx + w && tx < rx + rw && ry < ty + h && ty < ry + rh;
    }

    /**
     * 两个矩形的公共部分; 不相交时宽或高不大于0
     * @param r 另一个矩形
     * @return 公共部分
     */
    public UnitRectangle intersection(UnitRectangle r) {
        // The overlap runs from the larger left or top edge to the smaller right or bottom edge: x
        // 0..10 and 5..20 give x 5 with width 5, and 0..10 with 15..20 give width -5.
        long x1 = Math.max(x.toFU(), r.x.toFU());
        long y1 = Math.max(y.toFU(), r.y.toFU());
        long x2 = Math.min(x.toFU() + width.toFU(), r.x.toFU() + r.width.toFU());
        long y2 = Math.min(y.toFU() + height.toFU(), r.y.toFU() + r.height.toFU());
        return new UnitRectangle(FU.getInstance(x1), FU.getInstance(y1),
                FU.getInstance(x2 - x1), FU.getInstance(y2 - y1));
    }

    public boolean equals(Object o) {
        if (!(o instanceof UnitRectangle)) {
            return false;
        }
        UnitRectangle r = (UnitRectangle) o;
        // UNIT.equals is used, so fields given in different units are equal when their FU values
        // match.
        return x.equals(r.x) && y.equals(r.y) && width.equals(r.width) && height.equals(r.height);
    }

    public int hashCode() {
        return ((x.hashCode() * 31 + y.hashCode()) * 31 + width.hashCode()) * 31 + height.hashCode();
    }

    public Object clone() {
        // UNIT的子类都不可变, 复制引用即可
        try {
            return super.clone();
        } catch (CloneNotSupportedException e) {
            throw new InternalError(e.getMessage());
        }
    }

    public String toString() {
        return "UnitRectangle[x=" + x + ",y=" + y + ",width=" + width + ",height=" + height + "]";
    }
}
