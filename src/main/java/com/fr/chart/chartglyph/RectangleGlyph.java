/*
 * Holds the area of a chart element, possibly a rounded rectangle, and exposes it as a fresh
 * Rectangle2D copy for layout and as the raw shape for filling. JSON output, equality and cloning
 * all work from the same area and the round-border flag.
 */
package com.fr.chart.chartglyph;

import com.fr.stable.web.Repository;
import org.json.JSONException;
import org.json.JSONObject;

import java.awt.Shape;
import java.awt.geom.Rectangle2D;
import java.awt.geom.RectangularShape;
import java.awt.geom.RoundRectangle2D;

/**
 * 占一块矩形(或圆角矩形)区域的图形: 图表, 绘图区, 图例, 标题等.
 */
public abstract class RectangleGlyph extends GeneralGlyph {
    private static final long serialVersionUID = 6436357950906624466L;

    /**
     * Null until laid out, in which case getBounds returns null.
     */
    private RectangularShape bounds;
    private boolean isRoundBorder = false;

    /**
     * 设置区域, 可以是圆角矩形.
     */
    public void setBounds(RectangularShape bounds) {
        this.bounds = bounds;
    }

    /**
     * 区域的外接矩形(副本), 没有区域时为null.
     */
    public Rectangle2D getBounds() {
        if (bounds == null) {
            return null;
        }
        // A new object on every call, so changing the result never moves the glyph; setBounds must
        // be called for that. For a rounded rectangle this is its frame.
        return new Rectangle2D.Double(bounds.getX(), bounds.getY(), bounds.getWidth(), bounds.getHeight());
    }

    /**
     * 原始区域(可能为圆角矩形).
     */
    public RectangularShape getRectangularShape() {
        return bounds;
    }

    public void setRoundBorder(boolean isRoundBorder) {
        this.isRoundBorder = isRoundBorder;
    }

    public boolean isRoundBorder() {
        return isRoundBorder;
    }

    public Shape getOutline4Fill() {
        return bounds;
    }

    public JSONObject toJSONObject(Repository repo) throws JSONException {
        JSONObject js = super.toJSONObject(repo);
        if (bounds != null) {
            JSONObject jb = new JSONObject();
            jb.put("x", bounds.getX());
            jb.put("y", bounds.getY());
            jb.put("width", bounds.getWidth());
            jb.put("height", bounds.getHeight());
            js.put("bounds", jb);
        }
        // Reported as round when the flag is set or the area itself is a rounded rectangle.
        js.put("isRoundBorder", isRoundBorder || bounds instanceof RoundRectangle2D);
        return js;
    }

    public boolean equals(Object ob) {
        if (!(ob instanceof RectangleGlyph) || !super.equals(ob)) {
            return false;
        }
        RectangleGlyph other = (RectangleGlyph) ob;
        if (other.isRoundBorder != isRoundBorder) {
            return false;
        }
        // Only frames are compared, so two areas with the same frame are equal even if one is
        // rounded.
        return bounds == null ? other.bounds == null : other.bounds != null && bounds.getFrame().equals(other.bounds.getFrame());
    }

    public Object clone() throws CloneNotSupportedException {
        RectangleGlyph cloned = (RectangleGlyph) super.clone();
        if (bounds != null) {
            // The area is copied so moving the clone leaves this glyph in place.
            cloned.bounds = (RectangularShape) bounds.clone();
        }
        return cloned;
    }
}
