/*
 * Contract for a drawable chart part: it draws itself on a Graphics, exposes its outline and
 * selectable children, and turns into JSON for the browser; glyphs are serializable and cloneable.
 */
package com.fr.base.chart;

import com.fr.stable.web.Repository;
import org.json.JSONException;
import org.json.JSONObject;

import java.awt.Graphics;
import java.awt.Shape;
import java.io.Serializable;
import java.util.Iterator;

/**
 * A drawable part of a chart (title, legend, plot, series, data point...).
 */
public interface Glyph extends Cloneable, Serializable {

    /**
     * Draws the glyph.
     * @param g graphics
     * @param resolution screen resolution
     */
    public void draw(Graphics g, int resolution);

    /**
     * @return the outline of the glyph, or null
     */
    public Shape getShape();

    /**
     * @return the child glyphs that can be selected
     */
    public Iterator selectableChildren();

    /**
     * @param repo web resources
     * @return the glyph for the browser renderer
     */
    public JSONObject toJSONObject(Repository repo) throws JSONException;

    /**
     * Redeclared public so that callers holding a Glyph can copy it without knowing the concrete
     * class.
     */
    public Object clone() throws CloneNotSupportedException;
}
