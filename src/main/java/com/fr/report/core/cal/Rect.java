/*
 * Mutable cell rectangle with inclusive edges that can grow to cover another rectangle.
 */
package com.fr.report.core.cal;

/**
 * 格子区域, 四条边都是包含的: 列left..right, 行top..bottom.
 */
public class Rect {
    public int left;
    public int top;
    public int right;
    public int bottom;

    public Rect(int left, int top, int right, int bottom) {
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
    }

    /**
     * 扩大到同时包含r, r为null时不变.
     */
    public Rect union(Rect r) {
        // Union changes this rectangle in place and returns it, so calls can chain; for example
        // [0,0,1,1] union [2,1,3,4] becomes [0,0,3,4].
        if (r != null) {
            this.left = Math.min(this.left, r.left);
            this.top = Math.min(this.top, r.top);
            this.right = Math.max(this.right, r.right);
            this.bottom = Math.max(this.bottom, r.bottom);
        }
        return this;
    }

    public String toString() {
        return "Rect[" + left + "," + top + "," + right + "," + bottom + "]";
    }
}
