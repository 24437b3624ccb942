/*
 * Value object for four integer sides, compared and hashed on all four. A helper decides whether a
 * margin is worth sending at all, and createJSONConfig writes the sides into a JSON config under
 * marginTop, marginLeft, marginBottom and marginRight.
 */
package com.fr.form.ui;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.Serializable;

/**
 * Inner spacing of a widget, in pixels, on each of the four sides.
 */
public class PaddingMargin implements Cloneable, Serializable {

    /**
     * Spacing used by the no-argument constructor on every side.
     */
    public static final int DEFAULT_MARGIN = 1;

    private int top;
    private int left;
    private int bottom;
    private int right;

    public PaddingMargin() {
        this(DEFAULT_MARGIN, DEFAULT_MARGIN, DEFAULT_MARGIN, DEFAULT_MARGIN);
    }

    /**
     * Arguments go top, left, bottom, right, the order toString also uses.
     */
    public PaddingMargin(int top, int left, int bottom, int right) {
        this.top = top;
        this.left = left;
        this.bottom = bottom;
        this.right = right;
    }

    /**
     * A margin needs to be sent only when it exists and has at least one non-zero side.
     */
    public static boolean need(PaddingMargin margin) {
        // Example: null or (0,0,0,0) gives false, while the default (1,1,1,1) gives true.
        return margin != null && (margin.top != 0 || margin.left != 0 || margin.bottom != 0 || margin.right != 0);
    }

    /**
     * Puts the four sides into the widget's JSON config.
     */
    public void createJSONConfig(JSONObject jo) throws JSONException {
        jo.put("marginTop", top);
        jo.put("marginLeft", left);
        jo.put("marginBottom", bottom);
        jo.put("marginRight", right);
    }

    public int getTop() {
        return top;
    }

    public void setTop(int top) {
        this.top = top;
    }

    public int getLeft() {
        return left;
    }

    public void setLeft(int left) {
        this.left = left;
    }

    public int getBottom() {
        return bottom;
    }

    public void setBottom(int bottom) {
        this.bottom = bottom;
    }

    public int getRight() {
        return right;
    }

    public void setRight(int right) {
        this.right = right;
    }

    public boolean equals(Object obj) {
        if (!(obj instanceof PaddingMargin)) {
            return false;
        }
        PaddingMargin m = (PaddingMargin) obj;
        // Only exact equality of every side counts.
        return top == m.top && left == m.left && bottom == m.bottom && right == m.right;
    }

    public int hashCode() {
        // Example: (1,1,1,1) gives ((31+1)*31+1)*31+1 = 30784; the same numbers on different sides
        // usually hash differently.
        return ((top * 31 + left) * 31 + bottom) * 31 + right;
    }

    public Object clone() throws CloneNotSupportedException {
        // A field-by-field copy is complete here because every field is an int.
        return super.clone();
    }

    public String toString() {
        // Example: the default margin gives "[1,1,1,1]".
        return "[" + top + "," + left + "," + bottom + "," + right + "]";
    }
}
