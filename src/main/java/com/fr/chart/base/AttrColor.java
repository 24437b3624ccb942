/*
 * Holds a single optional series colour. It is serialised as the seriesColor attribute of an
 * AttrColor element in XML and as a CSS colour string in JSON.
 */
package com.fr.chart.base;

import com.fr.general.ComparatorUtils;
import com.fr.stable.StableUtils;
import com.fr.stable.web.Repository;
import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLableReader;
import org.json.JSONException;
import org.json.JSONObject;

import java.awt.Color;

/**
 * 系列颜色属性.
 */
public class AttrColor implements DataSeriesCondition {
    private static final long serialVersionUID = -2863146396390224410L;
    public static final String XML_TAG = "AttrColor";

    /**
     * Null means no colour is set. writeXML then emits an empty AttrColor element and toJSONObject
     * an empty object, and reading that element back restores null.
     */
    private Color seriesColor;

    public AttrColor() {
    }

    public AttrColor(Color seriesColor) {
        this.seriesColor = seriesColor;
    }

    public void setSeriesColor(Color seriesColor) {
        this.seriesColor = seriesColor;
    }

    public Color getSeriesColor() {
        return seriesColor;
    }

    public String getConditionType() {
        return XML_TAG;
    }

    public void readXML(XMLableReader reader) {
        if (!reader.isCharacters() && XML_TAG.equals(reader.getTagName())) {
            seriesColor = reader.getAttrAsColor("seriesColor", null);
        }
    }

    public void writeXML(XMLPrintWriter writer) {
        writer.startTAG(XML_TAG);
        if (seriesColor != null) {
            // Written as the packed ARGB int from getRGB rather than as a CSS string.
            writer.attr("seriesColor", seriesColor.getRGB());
        }
        writer.end();
    }

    public JSONObject toJSONObject(Repository repo) throws JSONException {
        JSONObject jo = new JSONObject();
        if (seriesColor != null) {
            jo.put("seriesColor", StableUtils.javaColorToCSSColor(seriesColor));
        }
        return jo;
    }

    public boolean equals(Object ob) {
        // Compared through ComparatorUtils because either side may hold null.
        return ob instanceof AttrColor && ComparatorUtils.equals(((AttrColor) ob).seriesColor, seriesColor);
    }

    public Object clone() throws CloneNotSupportedException {
        // A shallow copy is enough because java.awt.Color is immutable.
        return super.clone();
    }
}
