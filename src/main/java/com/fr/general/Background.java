/*
 * Contract for kinds of background that paint themselves into a shape, describe themselves as JSON
 * for the web page and read and write their own XML attributes. readAdditionalAttr may return
 * another instance than the one it is called on, so callers must keep its return value.
 */
package com.fr.general;

import com.fr.stable.web.Repository;
import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLableReader;
import org.json.JSONException;
import org.json.JSONObject;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Shape;
import java.io.Serializable;

/**
 * A background (colour, gradient, image...) painted into a shape: of cells, reports, widgets,
 * chart parts.
 */
public interface Background extends Serializable, Cloneable {

    /**
     * Fills shape with the background.
     */
    public void paint(Graphics g, Shape shape);

    /**
     * Fills shape with the background, with a line marking its bounds where the kind of
     * background shows one (design previews).
     */
    public void drawWithGradientLine(Graphics g, Shape shape);

    /**
     * The painted area changed size.
     */
    public void layoutDidChange(int width, int height);

    /**
     * @return the kind of background, sent to the web page
     */
    public String getBackgroundType();

    /**
     * @return the background as JSON for the web page
     */
    public JSONObject toJSONObject() throws JSONException;

    /**
     * @return the JSON of toJSONObject() plus, where the page cannot draw it, an image of the
     *         background at size
     */
    public JSONObject toJSONObject(Repository repo, Dimension size) throws JSONException;

    /**
     * Reads the attributes of the background's own kind.
     *
     * @return the background read (this, or another one)
     */
    public Background readAdditionalAttr(XMLableReader reader);

    /**
     * Writes the attributes of the background's own kind.
     */
    public void writeAdditionalAttr(XMLPrintWriter writer);

    /**
     * Redeclared public so a background can be copied through this interface, since Object.clone
     * is protected.
     */
    public Object clone() throws CloneNotSupportedException;
}
