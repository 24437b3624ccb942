/*
 * Draws a point marker at the centre of a shape glyph's bounds and carries that marker through
 * JSON export, equality and cloning. dealCondition4Line replaces the marker, and sets the colour
 * of both marker and glyph, from conditional series attributes. Call it before draw so that the
 * drawn marker reflects the conditions.
 */
package com.fr.chart.chartglyph;

import com.fr.base.background.ColorBackground;
import com.fr.chart.base.AttrColor;
import com.fr.chart.base.AttrMarkerType;
import com.fr.data.condition.Result;
import com.fr.general.ComparatorUtils;
import com.fr.stable.web.Repository;
import org.json.JSONException;
import org.json.JSONObject;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.geom.Rectangle2D;

/**
 * 折线/面积图数据点上的标记, 画在形状(shape)的中心.
 */
public class MarkerGlyph extends ShapeGlyph {
    private static final long serialVersionUID = -8434862569624419163L;

    /**
     * May be null, and draw, toJSONObject and clone all check for that.
     */
    private Marker marker;

    public MarkerGlyph() {
    }

    public void setMarker(Marker marker) {
        this.marker = marker;
    }

    public Marker getMarker() {
        return marker;
    }

    /**
     * 按条件属性确定标记类型和颜色(折线系列的颜色属性即标记颜色).
     */
    public void dealCondition4Line(ConditionCollection collection, Result result, Color[] colors) {
        // With no condition collection, the current marker and background are kept.
        if (collection == null) {
            return;
        }
        AttrMarkerType markerType = (AttrMarkerType) collection.getDataSeriesCondition(AttrMarkerType.class, result, colors);
        // Always replaces the marker. If no marker-type condition applies, it becomes a marker
        // that draws nothing.
        marker = MarkerFactory.createMarker(markerType == null ? Marker.NULL_M : markerType.getMarkerType());
        AttrColor attrColor = (AttrColor) collection.getDataSeriesCondition(AttrColor.class, result, colors);
        // The series colour is applied to both the marker and the glyph itself. With no colour
        // condition, the new marker keeps its own background.
        if (attrColor != null && attrColor.getSeriesColor() != null) {
            marker.setBackground(ColorBackground.getInstance(attrColor.getSeriesColor()));
            setBackground(ColorBackground.getInstance(attrColor.getSeriesColor()));
        }
    }

    /**
     * True both when no marker is set and when the marker's type is Marker.NULL_M.
     */
    public boolean isNullMarker() {
        return marker == null || ComparatorUtils.equals(marker.getMarkerType(), Marker.NULL_M);
    }

    public void draw(Graphics g, int resolution) {
        Shape shape = getShape();
        // Nothing is drawn until both a marker and a shape are present.
        if (marker == null || shape == null) {
            return;
        }
        Rectangle2D bounds = shape.getBounds2D();
        // The marker is painted at the centre of the shape's bounding box, not at the shape's
        // origin.
        marker.paint((Graphics2D) g, bounds.getCenterX(), bounds.getCenterY());
    }

    public JSONObject toJSONObject(Repository repo) throws JSONException {
        JSONObject js = super.toJSONObject(repo);
        if (marker != null) {
            js.put("markerType", marker.getMarkerType());
            js.put("marker", marker.toJSONObject(repo));
        }
        return js;
    }

    public boolean equals(Object ob) {
        return ob instanceof MarkerGlyph && super.equals(ob) && ComparatorUtils.equals(((MarkerGlyph) ob).marker, marker);
    }

    public Object clone() throws CloneNotSupportedException {
        MarkerGlyph cloned = (MarkerGlyph) super.clone();
        if (marker != null) {
            // The marker is deep-copied so that changing the clone's marker leaves the original
            // untouched.
            cloned.marker = (Marker) marker.clone();
        }
        return cloned;
    }
}
